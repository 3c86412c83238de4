import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;

// ---------------------------------------------------------------------------
// Name		: Threshold
// Purpose	: Displays warning and critical threshold values with a percent-bar
// Input	: Applet parameters (disk index, spaces used, warning and critical percents)
//			: Mouse-click, write-access and applet parameters for threshold values
// Output	: Disk utilization
// ---------------------------------------------------------------------------
public class Threshold extends Applet {

	// Internal applet variables and constants
	//	Disk alphabetic index, percent of space used and warning and critical values
	private String		diskIndex;
	private int	   		spaceUsed;
	private int			warningValue;
	private int			criticalValue;
	private boolean		modified;
	private boolean		writeAccess;
	private Pointer		warningPointer;
	private Pointer		criticalPointer;
	private Pointer		selectedPointer;
	private PtrCanvas	canvas;

	// Maintain double-linked list of Threshold objects
	private static Threshold list;
	private static Threshold listTail;
	private Threshold next;
	private Threshold prev;

	/**
	 * Static, so this flag and the strings below are shared by all instances.
	 */
	private static boolean concurrence;
	private static String indexes;
	private static String warnings;
	/**
	 * getWarnings and getCriticals return what the last getIndexes call stored here.
	 */
	private static String criticals;

	public static final Color APP_BACKGROUND				= Color.white;
	public static final Color BAR_CRITICAL_COLOR			= Color.red;
	public static final Color BAR_WARNING_COLOR			= Color.yellow;
	public static final Color BAR_NORMAL_COLOR				= Color.blue;
	public static final Color BAR_BACKGRND_COLOR			= Color.lightGray;
	public static final Color BAR_TEXT_LT_COLOR			= Color.white; // light on dark bkgnd
	public static final Color BAR_TEXT_DK_COLOR			= Color.black; // dark on light bkgnd

	public static final int APP_WIDTH						= 348;
	public static final int APP_HEIGHT						= 50;
	public static final int POINTER_DELTA					= 3;

	// ---------------------------------------
	// Name		: init
	// Purpose	: Initializes applet
	// Input	: None
	// Output	: None
	//----------------------------------------
	public void init() {

		// Get disk-drive applet parameters
		diskIndex 		= getParameter("Index");
		// atoi turns non-numeric text into 0, which the pointers and canvas treat as 0% and as
		// valid.
		spaceUsed		= atoi(getParameter("SpaceUsed"));
		warningValue	= atoi(getParameter("Warning"));
		criticalValue	= atoi(getParameter("Critical"));
		writeAccess		= (getParameter("Access")).equals("true");
		// Must be false while the pointers are built, so their initial setPercent does not ripple
		// to other applets.
		concurrence 	= false;		// turn off concurrency for this applet

		// Create and add warning and critical pointers to layout
		warningPointer 	= new Pointer(warningValue, 
									  BAR_WARNING_COLOR, 
									  BAR_TEXT_DK_COLOR,
				  					  writeAccess, this);

		// critical min value is warning value + pointerDelta
		if (criticalValue < warningPointer.getPercent()+POINTER_DELTA)
			criticalValue = warningPointer.getPercent()+POINTER_DELTA;

		criticalPointer	= new Pointer(criticalValue, 
										BAR_CRITICAL_COLOR,
										BAR_TEXT_LT_COLOR,
										writeAccess, this);
		selectedPointer = null;
		// Loaded relative to the document base. PtrCanvas.imageUpdate repaints once loading
		// finishes.
		Image image = getImage(getDocumentBase(), "BACKGRND.JPG");

		canvas			= new PtrCanvas(spaceUsed, 
										warningPointer, 
										criticalPointer, 
										POINTER_DELTA,
										image);

		canvas.setBackground(APP_BACKGROUND);
		canvas.setBarGraphColors(BAR_BACKGRND_COLOR, 
								 BAR_NORMAL_COLOR,
								 BAR_WARNING_COLOR,
								 BAR_CRITICAL_COLOR,
								 BAR_TEXT_LT_COLOR,
								 BAR_TEXT_DK_COLOR);

		// Set applet to use border layout manager
		setLayout(new BorderLayout());

		// Add canvas area to applet
		add("Center", canvas);
		resize(APP_WIDTH, APP_HEIGHT);

		modified = false;
	}

	// ---------------------------------------
	// Name		: start
	// Purpose	: Adds this applet to list
	// Input	: None
	// Output	: None
	//----------------------------------------
	public void start() {
		canvas.repaint();
		// Joins the shared list only while started. stop removes it again.
		addToList(this);
	}

	// ---------------------------------------
	// Name		: stop
	// Purpose	: Remove this applet from list
	// Input	: None
	// Output	: None
	//----------------------------------------
	public void stop() {
		removeFromList(this);
	}

	// ---------------------------------------
	// Name		: Insets
	// Purpose	: Set insets for applet
	// Input	: None
	// Output	: Applet insets
	//----------------------------------------
	public Insets Insets() {
		return new Insets(1, 1, 1, 1);
	}

	// ---------------------------------------
	// Name		: getDiskIndex
	// Purpose	: Returns applet's disk index
	// Input	: None
	// Output	: Disk index on which this applet runs
	//----------------------------------------
	public String getDiskIndex() {
		return diskIndex;
	}

	// ---------------------------------------
	// Name		: atoi
	// Purpose	: Converts string to integer
	// Input	: String to convert
	// Output	: Integer value equal to string
	//----------------------------------------
	public int atoi(String s) {
		try {
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException nfe) {
			return 0;
		}
	}

	// ---------------------------------------
	// Name		: reset
	// Purpose	: Reset all pointer values
	// Input	: None
	// Output	: Repaint canvas with reset values
	//----------------------------------------
	public synchronized void reset() {
		// turn off concurrency (if on) to avoid rippling
		setConcurrent(false);

		// Concurrency goes off first, so each reset below stays local instead of rippling through
		// notifyChange. Every listed applet is reset, not only this one.
		Threshold temp = list;
		while (temp != null) {
			temp.warningPointer.reset();
			temp.criticalPointer.reset();
			temp.canvas.repaint();
			temp = temp.next;
		}
		modified = false;
	}
	// ---------------------------------------
	// Name		: isModified
	// Purpose	: Check if any applet was modified
	// Input	: None
	// Output	: True if some change was detected, false otherwise
	//----------------------------------------
	public synchronized boolean isModified() {
		// Sticky: once true it stays true until reset, even if the values are moved back.
		if (!modified) {
			Threshold temp = list;
			while (temp != null) {
				if (temp.warningPointer.isModified() || temp.criticalPointer.isModified()) {
					modified = true;
				}
				temp = temp.next;
			}
		}
		return modified;
	}

	// ---------------------------------------
	// Name		: getIndexes
	// Purpose	: Returns a comma-separated list of modified applet indexes
	// Input	: None
	// Output	: Java encoded string list symbolizing comma-separated list
	//----------------------------------------
	public synchronized String getIndexes() {
		indexes = "";
		if (isModified()) {
			if (concurrence) {
				// In concurrent mode, "-1" stands for every disk, with the values taken from the
				// first applet whose pointers are available.
				indexes = "-1";  // all disks share the same values
				Threshold temp = list;
				while (temp != null) {
					if (temp.warningPointer.isAvailable()) {
						warnings = String.valueOf(temp.warningPointer.getPercent());
						criticals = String.valueOf(temp.criticalPointer.getPercent());
						break;
					}
					temp = temp.next;
				}
			}
			else {
				boolean firstTime = true;
				// Otherwise the three strings are parallel lists in list order. For example:
				// indexes "C,D", warnings "80,85", criticals "90,95".
				Threshold temp = list;
				while (temp != null) {
					if (temp.warningPointer.isModified() || temp.criticalPointer.isModified()) {
						if (firstTime) {
							indexes = temp.getDiskIndex();
							warnings = String.valueOf(temp.warningPointer.getPercent());
							criticals = String.valueOf(temp.criticalPointer.getPercent());
							firstTime = false;
						}
						else {
							indexes += "," + temp.getDiskIndex();
							warnings += "," + temp.warningPointer.getPercent();
							criticals += "," + temp.criticalPointer.getPercent();
						}
					}
					temp = temp.next;
				}
			}
		}
		return indexes;
	}
	// ---------------------------------------
	// Name		: getWarnings
	// Purpose	: Returns a comma-separated list of associated warning percents
	// Input	: None
	// Output	: Encoded list string
	//----------------------------------------
	public synchronized String getWarnings() {
		return warnings;
	}

	// ---------------------------------------
	// Name		: getCriticals
	// Purpose	: Returns a comma-separated list of associated critical percents
	// Input	: None
	// Output	: Encoded list string
	//----------------------------------------
	public synchronized String getCriticals() {
		return criticals;
	}


	// ---------------------------------------
	// Name		: setConcurrent
	// Purpose	: Sets concurrence flag; when on, syncs all applets to the highest percents
	// Input	: Concurrence flag
	// Output	: Other controls will obey and reflect these percents as well
	//----------------------------------------
	public synchronized void setConcurrent(boolean inConcurrence) {
		// Concurrent mode adopts the highest warning and critical found across all applets.
		// Warning is then kept at least POINTER_DELTA below critical: max critical 90 with max
		// warning 95 gives warning 87.
		concurrence = inConcurrence;
		if (concurrence) {
			int criticalPercent = 0;
			int warningPercent = 0;
			Threshold temp = list;
			while (temp != null) {
				int p = temp.criticalPointer.getPercent();
				if (p > criticalPercent)
					criticalPercent = p;
				p = temp.warningPointer.getPercent();
				if (p > warningPercent)
					warningPercent = p;
				if (warningPercent+POINTER_DELTA > criticalPercent)
					warningPercent = criticalPercent - POINTER_DELTA;
				temp = temp.next;
			}

			// notify first change only, if any
			if (criticalPercent != criticalPointer.getPercent()) {
				criticalPointer.setPercent(criticalPercent);
			}
			else {
				// resync all pointers (and itself)
				notifyChange(criticalPercent, criticalPointer);
			}

			// notify first change only, if any
			if (warningPercent != warningPointer.getPercent()) {
				warningPointer.setPercent(warningPercent);
			}
			else {
				// resync all pointers (and itself)
				notifyChange(warningPercent, warningPointer);
			}
		}
	}

	// ---------------------------------------
	// Name		: isConcurrent
	// Purpose	: Returns concurrence flag
	// Input	: None
	// Output	: True if pointers are synchronized across applets, false if not
	//----------------------------------------
	public synchronized boolean isConcurrent() {
		return concurrence;
	}

	// ---------------------------------------
	// Name		: addToList
	// Purpose	: Adds an applet to list of like applets
	// Input	: Applet to add
	// Output	: None
	//----------------------------------------
	public static synchronized void addToList(Threshold t) {
		// Appends at the tail, so list order is start order.
		if (list == null) {
			listTail = t;
			list	 = t;
			t.prev	 = null;
			t.next	 = null;
		}
		else {
			t.prev = listTail;
			listTail.next = t;
			listTail = t;
			listTail.next = null;
		}
	}

	// ---------------------------------------
	// Name		: removeFromList
	// Purpose	: Removes an applet from list of like applets
	// Input	: Applet to remove
	// Output	: None
	//----------------------------------------
	public static synchronized void removeFromList(Threshold t) {
		// Does nothing if the applet is not on the list.
		Threshold temp = list;
		
		// find threshold to remove
		while (temp != null && temp != t) {
			temp = temp.next;
		}

		// disconnect threshold from list, if any
		if (temp == t) {
			// adjust head and tail of list
			if (list == temp) {
				list = temp.next;
			}
			if (listTail == temp) {
				listTail = temp.prev;
			}

			// disconnect from neighbors
			if (temp.next != null) {
				temp.next.prev = temp.prev;
			}
			if (temp.prev != null) {
				temp.prev.next = temp.next;
			}
			// clear pointers
			temp.prev = null;
			temp.next = null;
		}
	}

	// ---------------------------------------
	// Name		: notifyChange
	// Purpose	: Notifies all applets, including self, of a percent change
	// Input	: New percent and which pointer caused change
	// Output	: All applets, with resulting rippling
	//----------------------------------------
	public synchronized void notifyChange(int percent, Pointer pointer) {
		// don't notify unless concurrence is on
		if (!isConcurrent()) {
			return;
		}

		// Each setPercent below calls the owning applet's notifyChange, which walks the list
		// again. The walk ends because setPercent skips values that are already equal.
		synchronized(pointer) {
			Threshold temp = list;

			// check for and notify all applets of change (rippling included)
			while (temp != null) {
				// The pointer is compared with this applet's own pair to tell whether a warning or
				// a critical value changed.
				if (pointer == warningPointer) {
					// Applets where the new value would break the POINTER_DELTA gap keep their old
					// value.
					if (percent+POINTER_DELTA <= temp.criticalPointer.getPercent()) {
						temp.warningPointer.setPercent(percent);
						temp.canvas.repaint();
					}
				}
				else if (pointer == criticalPointer) {
					if (percent >= temp.warningPointer.getPercent()+POINTER_DELTA) {
						temp.criticalPointer.setPercent(percent);
						temp.canvas.repaint();
					}
				}
				temp = temp.next;
			}
		}
	}
}
