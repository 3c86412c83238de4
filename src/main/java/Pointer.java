import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

// ---------------------------------------------------------------------------
// Name		: Pointer
// Purpose	: Pointer used in showing disk usage threshold values
// Input	: None
// Output	: None
// ---------------------------------------------------------------------------
class Pointer {
	/**
	 * Center x of the pointer, derived from percent as range*percent/100 + HALF_WIDTH. For
	 * example, 50% gives 324*50/100 + 12 = 174.
	 */
	private int		column; // x pixel of pointer center
	private double	range;
	private int		percent;
	private int		originalValue;
	private int		yPoints[];
	private Font	font;
	private Color	color;
	private Color	enabledColor;
	private Color	textColor;
	private boolean	selected;
	private boolean	available;
	private boolean	writeAccess;
	private Threshold app;

	public static final int FONT_SIZE 		= 10;
	public static final int	ROW				= 1;		// top of pointer
	public static final int	WIDTH			= 24;		// width of pointer
	public static final int HEIGHT			= 20;		// height of pointer
	public static final int	HALF_WIDTH		= WIDTH/2;
	public static final double	DELTA		= 0.6;		// determines gradient of pointer
	public static final Color	DISABLED_COLOR	= Color.LIGHT_GRAY;
	/**
	 * Floor on the usable width, so the column math keeps a scale of at least 100 pixels even if
	 * APP_WIDTH shrinks.
	 */
	public static final double	MIN_RANGE		= 100;
	public static final int MAX_PERCENT 	= 100;
	public static final int MIN_PERCENT 	= 6;		// > 5 because of label width & padding

	// ---------------------------------------
	// Name		: Pointer
	// Purpose	: Constructs threshold pointer
	// Input	: Percent value of pointer, enabled and text color, access mode, applet instance
	// Output	: None
	//----------------------------------------
	public Pointer (int percent, Color enabledColor, Color textColor,
					boolean accessMode, Threshold app) {
		// Must be set before setPercent below, because setPercent calls app.notifyChange.
		this.app = app;
		writeAccess = true; // enable temporarily to initialize percent

		// Initialize variables, setPercent() needs percent to be illegal for change
		this.percent	= -1;
		selected		= false;
		available		= true;
		this.enabledColor = enabledColor;
		this.textColor	= textColor;
		font 			= new Font("Arial", Font.PLAIN, FONT_SIZE);
		// With APP_WIDTH 348 this is 324, so 0% puts the center at x=12 and 100% at x=336.
		range 			= Threshold.APP_WIDTH - WIDTH;
		// Usable pixel width of the bar
		if (range <= MIN_RANGE)
			range = MIN_RANGE;

		// Validate percent
		if (percent < 0 || percent > MAX_PERCENT)
			percent = 0;

		setPercent(percent);
		// Captured after validation, so reset and isModified compare against the clamped value: 0
		// when the input was out of range.
		originalValue = getPercent();
		// From here on a read-only pointer ignores setPercent, so moveTo and reset leave it
		// unchanged.
		writeAccess = accessMode; 

		yPoints = new	int[3];
		yPoints[0]	= ROW;				// top left
		yPoints[1]	= ROW;				// top right
		// Apex at the bottom: y=20 with ROW 1 and HEIGHT 20. Only x changes as the pointer moves.
		yPoints[2]	= ROW+HEIGHT-1; 	// bottom
	}

	// ---------------------------------------
	// Name		: isSelected
	// Purpose	: Check if selected
	// Input	: None
	// Output	: True if pointer is selected, false if not
	//----------------------------------------
	public boolean isSelected() {
		return selected;
	}

	// ---------------------------------------
	// Name		: setSelected
	// Purpose	: Sets selected state of pointer
	// Input	: True if pointer is selected, false if not
	// Output	: None
	//----------------------------------------
	public void setSelected(boolean isSelected) {
		selected = isSelected;
	}

	// ---------------------------------------
	// Name		: isEnabled
	// Purpose	: Check if pointer is enabled
	// Input	: None
	// Output	: True if pointer is enabled (available and >= MIN_PERCENT), false if not
	//----------------------------------------
	public boolean isEnabled() {
		// Below MIN_PERCENT the pointer counts as off. PtrCanvas then ignores it when choosing the
		// bar color.
		if (available && percent >= MIN_PERCENT)
			return true;
		return false;
	}

	// ---------------------------------------
	// Name		: draw
	// Purpose	: Draws pointer and percent value in default font
	// Input	: Graphics to draw
	// Output	: None
	//----------------------------------------
	public void draw (Graphics g) {
		// if hidden, then don't draw
		if (available) {
			int xPoints[] = new int[3];
			xPoints[0]	= column - HALF_WIDTH; // left
			xPoints[1]	= column + HALF_WIDTH; // right
			xPoints[2]	= column; 			 // bottom
			
			// Draw it
			g.setColor(color);
			g.fillPolygon(xPoints, yPoints, 3);
			g.setColor(DISABLED_COLOR);
			// Outline drawn after the fill, so the gray edge stays visible on any fill color.
			g.drawPolygon(xPoints, yPoints, 3);

			// do not display the label below the minimum percent
			if (percent >= MIN_PERCENT) {
				g.setFont(font);
				g.setColor(textColor);
				String s = "" + getPercent();
				FontMetrics fontMetrics = g.getFontMetrics(font);
				// Label centered on the column, with its baseline one ascent below the top, inside
				// the wide end of the triangle.
				g.drawString(s, column-fontMetrics.stringWidth(s)/2, ROW+fontMetrics.getAscent());
			}
		}
	}

	// ---------------------------------------
	// Name		: setPercent
	// Purpose	: Sets percent value of pointer and notifies applet of change
	// Input	: Percent value
	// Output	: None
	//----------------------------------------
	public void setPercent(int percent) {
		// if hidden (disabled) or not writable, don't change percent value
		if (available && writeAccess && // access mode = true (i.e. writable)
			percent >= 0 	&& 			// percent is from 0 - 100%
			percent <= MAX_PERCENT	&&			
			this.percent != percent) {	// change noticed

			this.percent 	= percent;
			// Worked example: 75% gives (int)(324*0.75) + 12 = 255.
			column			= (int)(range*percent/100) + HALF_WIDTH;

			if (this.percent >= MIN_PERCENT)
				color = enabledColor;
			else
				color = DISABLED_COLOR;

			// Called only when the value actually changes. This equality guard is what ends the
			// ripple when notifyChange calls setPercent on other pointers.
			app.notifyChange(this.percent, this);
		}
	}

	// ---------------------------------------
	// Name		: getPercent
	// Purpose	: Returns percent value of pointer
	// Input	: None
	// Output	: Percent value
	//----------------------------------------
	public int getPercent() {
		return percent;
	}

	// ---------------------------------------
	// Name		: calcPercent
	// Purpose	: Returns percent value at specified x pixel
	// Input	: X pixel location
	// Output	: Corresponding percent value
	//----------------------------------------
	public int calcPercent(int x) {
		// Inverse of the column formula: x=174 gives 162/324*100 = 50. The int cast truncates
		// toward zero, so x=10 gives 0, not -1. Results outside 0..100 are rejected by setPercent.
		return (int)((x-HALF_WIDTH)/range*100);
	}

	// ---------------------------------------
	// Name		: setAvailable
	// Purpose	: Sets availability of pointer
	// Input	: Availability
	// Output	: None
	//----------------------------------------
	public void setAvailable (boolean available) {
		this.available = available;
	}

	// ---------------------------------------
	// Name		: getSize
	// Purpose	: Returns pointer width and height
	// Input	: None
	// Output	: Width and height dimensions
	//----------------------------------------
	public Dimension getSize() {
		return new Dimension(WIDTH, HEIGHT);
	}

	
	// ---------------------------------------
	// Name		: moveTo
	// Purpose	: Moves pointer to x pixel supplied which corresponds to percent value
	// Input	: x pixel
	// Output	: None
	//----------------------------------------
	public void moveTo(int x) {
		setPercent(calcPercent(x));
	}

	// ---------------------------------------
	// Name		: getLocation
	// Purpose	: Returns pixel location of pointer center
	// Input	: None
	// Output	: x and y pixels
	//----------------------------------------
	public Point getLocation() {
		return new Point(column, ROW);
	}

	// ---------------------------------------
	// Name		: isModified
	// Purpose	: Returns whether percent was changed or not
	// Input	: None
	// Output	: True if changed, false if not
	//----------------------------------------
	public boolean isModified() {
		if (originalValue == getPercent())
			return false;
		return true;
	}

	// ---------------------------------------
	// Name		: isInside
	// Purpose	: Returns whether pointer contains the x,y pixels supplied or not
	// Input	: x, y pixels
	// Output	: True if inside the triangle of the Pointer, false if not
	//----------------------------------------
	public boolean isInside(int x, int y) {
		// Half width shrinks by 0.6 per row: 12 at y=1, and 12 - (int)(11.4+0.5) = 1 at y=20.
		// Outside the rows it is computed but unused.
		int delta = HALF_WIDTH - (int)(DELTA*(y-ROW)+0.5); // 0.5 is for rounding
		if (y >= ROW && 
			y < ROW+HEIGHT &&
			x <= column+delta &&
			x >= column-delta)
		return true;

		return false;
	}

	// ---------------------------------------
	// Name		: isAvailable
	// Purpose	: Returns availability of this pointer
	// Input	: None
	// Output	: True if its available, false if its not available
	//----------------------------------------
	public boolean isAvailable() {
		return available;
	}

	// ---------------------------------------
	// Name		: reset
	// Purpose	: Resets pointer to its original percent value
	// Input	: None
	// Output	: None
	//----------------------------------------
	public void reset() {
		// Goes through setPercent, so it is skipped when hidden or read-only, and it notifies the
		// applet when the value changes.
		setPercent(originalValue);
	}
}
