import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// ---------------------------------------------------------------------------
// Name		: PtrCanvas
// Purpose	: Canvas that draws the usage bar and the threshold pointers
// Input	: Bar graph percent, warning and critical pointers,
//			  pointer delta, background image
// Output	: None
// ---------------------------------------------------------------------------
class PtrCanvas extends Canvas {
	private int barPercent;		// Percentage value of bar graph
	
	private Pointer	warningPointer, criticalPointer;
	/**
	 * Kept from press to drag. Null means drags move nothing.
	 */
	private Pointer	clickedPointer		= null;
	private int		pointerDelta;
	private Font	font;
	/**
	 * Distance from the grab point to the pointer center, so the pointer does not jump under the
	 * cursor.
	 */
	private int		xOffset;
	private Image	imageBuffer;
	private Graphics imageGraphics;
	private Image 	backgroundImage;
	private Dimension pointerDim;

	// Metric info
	private int		barX;				// bar x origin
	private int		barY;				// bar y origin

	private String	percentText;

	// Colors
	private Color	barBackgndColor, barNormalColor;
	private Color	barWarningColor, barCriticalColor;
	private Color	barTextLtColor, barTextDkColor;

	public static final int FONT_SIZE = 14;

	// ---------------------------------------
	// Name		: PtrCanvas
	// Purpose	: Constructor
	// Input	: Percent used, warning pointer, critical pointer, delta, background image
	// Output	: None
	//----------------------------------------
	public PtrCanvas(int	percentUsed,
		   Pointer warningPointer,
		   Pointer criticalPointer,
		   int	   pointerDelta,
		   Image  backgroundImage) {
		this.warningPointer	= warningPointer;
		this.criticalPointer	= criticalPointer;
		this.pointerDelta = pointerDelta;
		xOffset 		= 0;

		pointerDim = this.warningPointer.getSize();
		// Bar inset by half a pointer width, so 0% and 100% of the bar line up with the pointer
		// centers. It starts below the pointers, at y=HEIGHT.
		barX = pointerDim.width/2;
		barY = pointerDim.height;

		// An out-of-range usage hides both pointers. Hidden pointers are not drawn, setPercent
		// ignores them, and isEnabled is false, so the bar keeps its normal color.
		if (percentUsed < 0 || percentUsed > 100) {
			percentUsed = 0;
			percentText = "Not Available";
			this.warningPointer.setAvailable(false);
			this.criticalPointer.setAvailable(false);
		}
		else
			percentText	= "" + percentUsed + "%";

		barPercent		= percentUsed;

		// Created on the first paint at the size of that moment and reused after that.
		imageBuffer = null;
		imageGraphics= null;

		this.backgroundImage = backgroundImage;
		font = new Font("Arial", Font.PLAIN, FONT_SIZE);

		// Add event listeners
		addMouseListener(new Drag(this));
		addMouseMotionListener(new Move(this));
	}

	// ---------------------------------------
	// Name		: setBarGraphColors
	// Purpose	: Sets bar graph colors
	// Input	: Background, normal, warning, critical, light for text on darks, dark for text on lights
	// Output	: None
	//----------------------------------------
	public void setBarGraphColors(Color backgroundColor,
									Color normalColor,
									Color warningColor,
									Color criticalColor,
									Color textLtColor,
									Color textDkColor) {
		barBackgndColor = backgroundColor;
		barNormalColor	= normalColor;
		barWarningColor	= warningColor;
		barCriticalColor	= criticalColor;
		barTextLtColor	= textLtColor;
		barTextDkColor	= textDkColor;
	}

	// ---------------------------------------
	// Name		: update
	// Purpose	: Prevents canvas from clearing the background before painting
	// Input	: Graphics
	// Output	: None
	//----------------------------------------
	public void update(Graphics g) {
		// Skips the default clear. Paint covers the whole area from the buffer, so clearing would
		// only flicker.
		paint(g);
	}

	// ---------------------------------------
	// Name		: imageUpdate
	// Purpose	: Update canvas when image is complete
	// Input	: Image, Status, x, y, width, height
	// Output	: False once the image is complete or aborted
	//----------------------------------------
	public boolean imageUpdate(Image img, int infoflags,
                               			int x, int y, int width, int height) {
		// The background image loads asynchronously. Repaint once it is complete, and stop updates
		// on completion or abort.
		if ((infoflags & ALLBITS) != 0) {
			repaint(); // Image finished
		}
		// Stop if image completed or loading was aborted
		if ((infoflags & (ABORT | ALLBITS)) != 0)
			return false;
		return true;
	}

	// ---------------------------------------------------------------------------
	// Name		: Drag
	// Purpose	: Selects the pointer under the mouse-click
	// Input	: Canvas holding the warning and critical pointers
	// Output	: Sets clicked pointer and drag offset
	// ---------------------------------------------------------------------------
	static class Drag extends MouseAdapter {
		private PtrCanvas ptrCanvas;
	
		Drag (PtrCanvas ptrCanvas) {
			super();
			this.ptrCanvas = ptrCanvas;
		}
	
		public void mousePressed(MouseEvent e) {
			Point point;
			Point location;
	
			// deselect pointers first
			ptrCanvas.warningPointer.setSelected(false);
			ptrCanvas.criticalPointer.setSelected(false);
	
			// get mouse point
			point = e.getPoint();
			// see if point was over critical pointer
			if (ptrCanvas.criticalPointer.isInside(point.x, point.y)) {
				ptrCanvas.clickedPointer = ptrCanvas.criticalPointer;
				// xOffset = pointer location - point click location
				location = ptrCanvas.clickedPointer.getLocation();
				ptrCanvas.xOffset = location.x - point.x;
			}
			else if (ptrCanvas.warningPointer.isInside(point.x, point.y)) {
				ptrCanvas.clickedPointer = ptrCanvas.warningPointer;
				// xOffset = pointer location - point click location
				location = ptrCanvas.clickedPointer.getLocation();
				ptrCanvas.xOffset = location.x - point.x;
			}
	
			// none of those pointers was clicked, 
			else {
				ptrCanvas.clickedPointer = null;
			}
	
			// update candidate pointer
			ptrCanvas.repaint();
		}
	
		public void mouseReleased(MouseEvent e) {
			// select the last clicked pointer
			if (ptrCanvas.clickedPointer != null) {
				// Selection is applied on release, after press cleared both pointers.
				ptrCanvas.clickedPointer.setSelected(true);
			}
	
			// update candidate pointer
			ptrCanvas.repaint();
		}
	}

	// ---------------------------------------------------------------------------
	// Name		: Move
	// Purpose	: Move pointer via mouse movement
	// Input	: Canvas holding the warning and critical pointers
	// Output	: Changes pointer percent, causing rippling
	// ---------------------------------------------------------------------------
	static class Move extends MouseMotionAdapter {
		private PtrCanvas ptrCanvas;
	
		Move (PtrCanvas ptrCanvas) {
			super();
			this.ptrCanvas = ptrCanvas;
		}
		
		public void mouseDragged(MouseEvent e) {
			// Re-applies the grab offset so x is the intended pointer center.
			int x = e.getX() + ptrCanvas.xOffset;
	
			// warning pointer selected
			if (ptrCanvas.clickedPointer == ptrCanvas.warningPointer) {
				// pointer value not bigger than critical pointer
				if (ptrCanvas.warningPointer.calcPercent(x)+ptrCanvas.pointerDelta <= ptrCanvas.criticalPointer.getPercent()) {
					ptrCanvas.clickedPointer.moveTo(x);
					ptrCanvas.repaint();
				}
			}
	
			// Critical pointer selected
			if (ptrCanvas.clickedPointer == ptrCanvas.criticalPointer) {
				// pointer value not smaller than warning pointer
				if (ptrCanvas.criticalPointer.calcPercent(x) >= ptrCanvas.warningPointer.getPercent()+ptrCanvas.pointerDelta) {
					ptrCanvas.clickedPointer.moveTo(x);
					ptrCanvas.repaint();
				}
			}
		}
	}

	// ---------------------------------------
	// Name		: paint
	// Purpose	: Paints updates to canvas
	// Input	: None
	// Output	: None
	//----------------------------------------
	public void paint(Graphics g) {
		Dimension dim = getSize();

		int width 		= dim.width;
		int height 		= dim.height;
		// Bar width excludes one pointer width, matching Pointer.range when the canvas is
		// APP_WIDTH wide: 348 - 24 = 324.
		int totalWidth 	= width - pointerDim.width; 
		int totalHeight = height - pointerDim.height; 

		// create double buffer if need be
		if (imageBuffer == null) {
			imageBuffer  = createImage(width, height); 
			if (imageGraphics != null)
				imageGraphics.dispose();
			imageGraphics = imageBuffer.getGraphics();
		}
		
		// draw background
			imageGraphics.drawImage(backgroundImage, 0, 0, this);
		// Draw pointers
		warningPointer.draw(imageGraphics);
		criticalPointer.draw(imageGraphics);

		// For example, 50% of 324 gives a filled length of 162.
		int progressLength = (int)(barPercent/100.0*totalWidth);
		Color color = barNormalColor;
		Color textColor = barTextLtColor;
		// Critical is tested first so it takes precedence. The comparison is strict, so usage
		// exactly at a threshold keeps the lower color.
		if (criticalPointer.isEnabled() && barPercent > criticalPointer.getPercent()) {
			color = barCriticalColor;
		}
		else 
		if (warningPointer.isEnabled() && barPercent > warningPointer.getPercent()) {
			color = barWarningColor;
			textColor = barTextDkColor;
		}

		imageGraphics.setColor(color);
		imageGraphics.fillRect(barX, barY, progressLength, totalHeight);
		imageGraphics.setColor(barBackgndColor);
		imageGraphics.fillRect(barX+progressLength, barY, totalWidth-progressLength, totalHeight);

		if (percentText.length() > 0) {
			imageGraphics.setFont(font);
			FontMetrics fontMetrics = imageGraphics.getFontMetrics(font);
			int letterHeight = fontMetrics.getAscent();
			// Right-aligns the text to the end of the filled part.
			int letterColumn = progressLength - fontMetrics.stringWidth(percentText) + barX;
			// Centers the ascent vertically within the bar height.
			int letterRow	 = letterHeight + (totalHeight-letterHeight)/2 + barY;
			// At 0% or under 20% the fill is too short for the text, so it goes just right of the
			// fill, in dark text on the light background.
			if (barPercent == 0) {
				letterColumn = barX + 5;	// 5 for padding
				textColor = barTextDkColor;
			}
			else 
			if (barPercent < 20) {
				letterColumn = progressLength + barX + 5; // 5 for padding
				textColor = barTextDkColor;
			}

			imageGraphics.setColor(textColor);
			imageGraphics.drawString(percentText, letterColumn, letterRow);
		}
		// Blits the finished frame in one step.
		g.drawImage(imageBuffer, 0, 0, this);
	}
}
