package ltd.pte.wavea.class_rooms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.view.OptionListener;
import app.view.OptionView;
import dg.view.ReportView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity. It holds the room: the views, the menu and options panel, and the state
 * of the script page that RenderThread runs one line at a time through analyseCommand and
 * RoomSurfaceView draws. Script coordinates are scene pixels, scaled to the screen on load.
 */
public class ClassRoom extends Activity implements OptionListener {

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	//Views and their helpers.
	FrameLayout rootLayout;
	RoomSurfaceView frameView;
	OptionView optionView;
	View reportBackground;
	ReportView reportView;
	MenuOverlay overlay;
	Handler handler;
	public static SoundPlayer soundPlayer;
	static SoundPlayer typingSound;
	boolean typingSoundEnabled;
	static boolean windowFocused;

	//Drawing state, shared with RenderThread and RoomSurfaceView.
	RenderThread renderThread;
	SurfaceHolder surfaceHolder;
	boolean drawingEnabled, extraLayerEnabled, overlayMode, skipBackgroundDraw, backgroundResetPending;
	boolean showForeground = true, hideLayer101, hideLayer102, hideLayer103;
	Bitmap composedBackground, overlayBitmap;
	Runnable backgroundLoadTask;
	/**
	 * Copy-on-write lists and concurrent maps: the script thread adds while other threads walk
	 * them, with no lock.
	 */
	final List<SpriteItem> backgroundSprites = new CopyOnWriteArrayList<SpriteItem>();
	final List<SpriteItem> mainSprites = new CopyOnWriteArrayList<SpriteItem>();
	final List<SpriteItem> foregroundSprites = new CopyOnWriteArrayList<SpriteItem>();
	final List<TextLabel> frontLabels = new CopyOnWriteArrayList<TextLabel>();
	final List<TextLabel> middleLabels = new CopyOnWriteArrayList<TextLabel>();
	final List<TextLabel> backLabels = new CopyOnWriteArrayList<TextLabel>();
	final List<TextLabel> overlayFrontLabels = new CopyOnWriteArrayList<TextLabel>();
	final List<TextLabel> overlayBackLabels = new CopyOnWriteArrayList<TextLabel>();
	final List<String> rectangleSpecs = new CopyOnWriteArrayList<String>();
	final Map<String, String[]> touchAreas = new ConcurrentHashMap<String, String[]>();
	final Map<Integer, Position> areaPositions = new ConcurrentHashMap<Integer, Position>();
	final List<Integer> forbiddenAreas = new CopyOnWriteArrayList<Integer>();
	/**
	 * The message being typed out; typedCharCount is how many of its characters show so far.
	 */
	final TextLabel typedTextSource = new TextLabel(null, 0, 0, 255, 255, 255);
	int typedCharCount;
	final TextFieldRegistry textFields = new TextFieldRegistry();

	//Layout, set by relayoutRoom from the width of frameView.
	float scale, sectionWidth, sectionHeight, dividerStrokeWidth, textSize;
	int areaWidth, areaHeight, sceneWidth = 800, sceneHeight = 480, sceneColumns = 40, textTop, offsetY;

	//The script variables (R*, I*).
	final Map<String, String> variables = new ConcurrentHashMap<String, String>();

	//The page and where its script stands.
	private byte[] script;
	int[][] commandOffsets;
	int[] sceneRows, sortedSceneRows;
	int scriptRow, engineState, drawnImageCount;
	/**
	 * Volatile: written by one thread and polled by another.
	 */
	volatile boolean keyWait, scriptPaused;
	boolean drawImageFlag, exitLoop, scriptRunning, sceneStartPending;
	/**
	 * The page loaded when no saved page is resumed; a TP line changes it.
	 */
	String page, nextPage, prevPage, topPage = "N050";
	boolean pageReady, busy, isPlaying, pendingTap, updatesEnabled;

	//Menu and gesture flags.
	boolean menuOpen, backPressed, cancelPressed, dialogOpen, swipeLocked, nextDisabled, prevDisabled, topDisabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so every task the script posts here runs on the UI thread.
		handler = new Handler();
		// Both statics point at one player; PlaybackGuard reads typingSound, so replacing just one
		// splits them.
		soundPlayer = typingSound = new SoundPlayer(this, R.raw.typing);
		typingSoundEnabled = Prefs.isMusicEnabled(this);

		rootLayout = new FrameLayout(this);
		frameView = new RoomSurfaceView(this, this);
		// Clickable, so the view keeps the touch stream after a down that the detector ignores.
		frameView.setClickable(true);
		frameView.setOnTouchListener(new RoomGestureListener(this, this, null));
		rootLayout.addView(frameView);

		optionView = (OptionView) getLayoutInflater().inflate(R.layout.options, rootLayout, false);
		optionView.setVisibility(View.INVISIBLE);
		optionView.setListener(this);
		rootLayout.addView(optionView);

		// Added after optionView, so the dim background and the report draw above the panel.
		reportBackground = new View(this);
		// Black at about half alpha.
		reportBackground.setBackgroundColor(0x80000000);
		reportBackground.setVisibility(View.INVISIBLE);
		rootLayout.addView(reportBackground);
		reportView = new ReportView(this);
		reportView.setReportListener(new RoomViewListener(this));
		reportView.setVisibility(View.INVISIBLE);
		rootLayout.addView(reportView);

		// Not added here; onBackPressed adds it each time the menu opens.
		overlay = new MenuOverlay(this);
		overlay.setCallback(new ClassRoomListener(this));
		setContentView(rootLayout);

		handler.post(new ShowSplashTask(this, this, getWindow()));
		// Posted through the view, so it runs once the view has its size.
		frameView.post(new RoomRelayoutTask(this));
		// Registers only while no registration ID is stored. TokenResponseHandler drops the ID
		// when the server refuses an add, so the next start registers again.
		if (isPushEnabled(this) && getSharedPreferences("PUSH_REGISTRATION", MODE_PRIVATE).getString("PUSH_REGID", null) == null) {
			GCMRegistrar.register(this, SENDER_ID);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		drawingEnabled = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		drawingEnabled = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The tests expect a relayout to the new width here, but none before the splash is done.
		new RoomEventHandler(this).onUpdate();
	}

	/**
	 * The splash is gone: resume the saved page with its variables when auto-save is on, else
	 * start at the top page.
	 */
	final void onSplashDone() {
		// From here on a configuration change relays out the room.
		updatesEnabled = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String saved = prefs.getString("page", null);
		if (isAutoSave(this) && saved != null) {
			try {
				// Variables are restored before the page loads, so its first rows see them. A bad
				// saved JSON stops the restore where it fails, and the page still loads.
				JSONObject json = new JSONObject(prefs.getString("variables", "{}"));
				for (Iterator<String> i = json.keys(); i.hasNext(); ) {
					String name = i.next();
					variables.put(name, json.getString(name));
				}
			} catch (JSONException e) {
				debugLog();
			}
			loadScript(this, saved);
		} else {
			loadScript(this, topPage);
		}
	}

	/**
	 * Unpauses without posting another report, unlike nextReport.
	 */
	static void finishReport(ClassRoom room) {
		room.scriptPaused = false;
	}

	final void nextReport() {
		scriptPaused = false;
		handler.post(new ReportTask(this, this));
	}

	/**
	 * Opens the overlay menu, or closes it when open. A second press within 500 ms is ignored.
	 */
	@Override
	public void onBackPressed() {
		if (backPressed) {
			return;
		}
		backPressed = true;
		handler.postDelayed(new ResetFlagsTask(this), 500);
		if (menuOpen) {
			dismissMenu();
		} else {
			// Back presses are at least 500 ms apart, longer than the 300 ms before
			// RemoveOverlayTask runs, so a close and reopen by back alone never adds the overlay
			// twice.
			rootLayout.addView(overlay);
			menuOpen = true;
			overlay.startFade(true);
			handler.post(new ApplyFlagsTask(this, canShare(this), true));
		}
	}

	/**
	 * Fades the menu out and takes it out of the room once the fade is over.
	 */
	final void dismissMenu() {
		menuOpen = false;
		overlay.startFade(false);
		handler.postDelayed(new RemoveOverlayTask(this), 300);
	}

	static void onOverlayRemoved(ClassRoom room) {
		room.optionView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Whether some activity takes plain text to share.
	 */
	static boolean canShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	static void handleThirdButton(ClassRoom room) {
		room.handler.post(new ShowPanelTask(room));
		room.optionView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHowToPlay() {
		dismissMenu();
		loadScript(this, "N001");
	}

	@Override
	public final void onBackToMain() {
		dismissMenu();
		// N050 itself, not topPage, so a TP line doesn't change where this goes.
		loadScript(this, "N050");
	}

	@Override
	public final void onExit() {
		dismissMenu();
		finish();
	}

	/**
	 * Auto-save is stored as 1 (on) or 2 (off); unset counts as on.
	 */
	public static boolean isAutoSave(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("autosave", 1) != 2;
	}

	/**
	 * Store 1 for on and 2 for off; any value but 2 reads as on.
	 */
	public static void setAutoSave(Context context, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("autosave", value).commit();
	}

	public static boolean isPushEnabled(Context context) {
		// Defaults to on, so a fresh install registers in onCreate.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push", true);
	}

	/**
	 * Stores the choice, then registers with GCM or unregisters.
	 */
	public static void setPushEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push", enabled).commit();
		if (enabled) {
			GCMRegistrar.register(context, SENDER_ID);
		} else {
			GCMRegistrar.unregister(context);
		}
	}

	/**
	 * Reads the asset page.txt, one command a line, and has the render loop start it over. A page
	 * that can't be read changes nothing.
	 */
	static void loadScript(ClassRoom room, String page) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = room.getAssets().open(page + ".txt");
			byte[] buffer = new byte[4096];
			// Stops at -1, the end of the stream.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			debugLog();
			return;
		}
		byte[] bytes = out.toByteArray();
		ArrayList<int[]> offsets = new ArrayList<int[]>();
		ArrayList<Integer> scenes = new ArrayList<Integer>();
		int start = 0;
		// i == bytes.length closes the last line when there is no final newline. Example: "A\n*B"
		// gives rows {0,1} and {2,2}, with row 1 a scene row. A \r before a newline stays in its
		// row; the trim in analyseCommand and jumpTo drops it.
		for (int i = 0; i <= bytes.length; i++) {
			if (i == bytes.length || bytes[i] == '\n') {
				// i > start skips empty lines and keeps bytes[start] in range when the file ends
				// in a newline.
				if (i > start && bytes[start] == '*') {
					scenes.add(offsets.size());
				}
				offsets.add(new int[] {start, i - start});
				start = i + 1;
			}
		}
		int[] sceneRows = new int[scenes.size()];
		for (int i = 0; i < sceneRows.length; i++) {
			sceneRows[i] = scenes.get(i);
		}
		// All page fields change together under this one lock.
		synchronized (room.surfaceHolder != null ? room.surfaceHolder : room) {
			room.script = bytes;
			room.commandOffsets = offsets.toArray(new int[offsets.size()][]);
			room.sceneRows = sceneRows;
			room.page = page;
			room.scriptPaused = false;
			room.engineState = 1;
			// Stops a script loop that loaded this page, so the old rows don't go on.
			room.exitLoop = true;
		}
	}

	final String readCommand(int index, int length) {
		// Rows split only at the '\n' byte, which is never part of a multibyte UTF-8 character, so
		// each row decodes whole.
		return new String(script, index, length, Charset.forName("UTF-8"));
	}

	/**
	 * Runs one line of the page.
	 */
	final void analyseCommand(String line) {
		line = line.trim();
		int space = line.indexOf(' ');
		String command = space < 0 ? line : line.substring(0, space);
		String argument = space < 0 ? "" : line.substring(space + 1).trim();
		// Split on every comma, so these arguments can't hold commas.
		String[] a = argument.split(",");
		// Only a failed image read is caught; a missing argument or a bad number throws out to the
		// caller.
		try {
			if (line.length() == 0 || line.startsWith("#") || line.matches("g\\d+")) {
				// Blank lines, comments and labels do nothing.
			} else if (line.startsWith("*")) {
				// A scene starts: the frame ends here.
				exitLoop = true;
			} else if (line.matches("[RI]\\d+=.*")) {
				// Everything after the first = is the value. Example: "R4=a=b" stores "a=b" under
				// R4.
				int eq = line.indexOf('=');
				variables.put(line.substring(0, eq), line.substring(eq + 1));
			} else if (command.equals("PB") || command.equals("SP") || command.equals("FB")) {
				// Positions are scene pixels scaled by px; a[3] and a[4] go in as given, a[4] as
				// the sub order, as in showCharacter.
				SpriteItem si = new SpriteItem(this, loadImage(a[0]), px(a[1]), px(a[2]),
						Integer.parseInt(a[3].trim()), Integer.parseInt(a[4].trim()), a[0]);
				if (command.equals("PB")) {
					backgroundSprites.add(si);
					// A new background sprite makes the next frame compose the background again.
					backgroundResetPending = true;
				} else {
					(command.equals("SP") ? mainSprites : foregroundSprites).add(si);
				}
			} else if (command.equals("EX")) {
				// Replaces any overlay bitmap from before.
				overlayBitmap = loadImage(argument);
				extraLayerEnabled = true;
			} else if (command.equals("LB")) {
				// Limit 7 leaves the label text, the last field, free to hold commas. Example:
				// "F,10,20,255,0,0,Hi, there" gives the text "Hi, there".
				String[] l = argument.split(",", 7);
				TextLabel label = new TextLabel(l[6], px(l[1]), px(l[2]),
						Integer.parseInt(l[3].trim()), Integer.parseInt(l[4].trim()), Integer.parseInt(l[5].trim()));
				// Any layer tag but F, M, B or OF goes to overlayBackLabels.
				List<TextLabel> list = l[0].equals("F") ? frontLabels : l[0].equals("M") ? middleLabels
						: l[0].equals("B") ? backLabels : l[0].equals("OF") ? overlayFrontLabels : overlayBackLabels;
				list.add(label);
			} else if (command.equals("RC")) {
				// Four scaled coordinates and four values as given, joined with commas;
				// parseRectangleSpec splits them back.
				rectangleSpecs.add(px(a[0]) + "," + px(a[1]) + "," + px(a[2]) + "," + px(a[3]) + ","
						+ a[4].trim() + "," + a[5].trim() + "," + a[6].trim() + "," + a[7].trim());
			} else if (command.matches("A\\d+")) {
				String n = command.substring(1);
				// Keyed by the number after A, so a later line with the same number replaces the
				// area.
				touchAreas.put(n, new String[] {"" + px(a[0]), "" + px(a[1]), "" + px(a[2]), "" + px(a[3]), a[4].trim(), a[5].trim()});
				// Areas 150 to 199 are the seats 0 to 49.
				int seat = Integer.parseInt(n) - 150;
				if (seat >= 0 && seat < 50) {
					areaPositions.put(seat, new Position(px(a[0]), px(a[2])));
					forbiddenAreas.add(seat);
				}
			} else if (command.equals("MS")) {
				// A written backslash-n becomes a line break; typing starts over from the first
				// character.
				typedTextSource.setText(argument.replace("\\n", "\n"));
				typedCharCount = 0;
			} else if (command.equals("KW")) {
				keyWait = true;
			} else if (command.equals("DI")) {
				drawImageFlag = true;
			} else if (command.equals("JP")) {
				jumpTo(this, argument, scriptRow);
			} else if (command.equals("IF")) {
				// "IF R4=3,g10" jumps to g10 only when R4 holds "3"; an unset variable never
				// matches. A test without = has no test[1] and throws.
				String[] test = a[0].split("=", 2);
				if (test[1].trim().equals(variables.get(test[0].trim()))) {
					jumpTo(this, a[1].trim(), scriptRow);
				}
			} else if (command.equals("NP")) {
				nextPage = argument;
			} else if (command.equals("PP")) {
				prevPage = argument;
			} else if (command.equals("TP")) {
				topPage = argument;
			} else if (command.equals("RP")) {
				// The script holds until finishReport or nextReport clears scriptPaused.
				scriptPaused = true;
				exitLoop = true;
				handler.post(new ReportTask(this, this));
				handler.post(new ShowReportTask(this));
			} else if (command.equals("BE")) {
				// View work is posted to the UI thread, since this runs on the script thread.
				textFields.put(Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()));
				handler.post(new TextFieldRefreshTask(this));
			} else if (command.equals("BX")) {
				handler.post(new HideKeyboardTask(this, Integer.parseInt(argument)));
				handler.post(new TextFieldRefreshTask(this));
			} else if (command.equals("END")) {
				// Stays on this row: every frame runs it again.
				scriptRow--;
				exitLoop = true;
			}
		} catch (IOException e) {
			// An image that can't be read leaves its line out.
			debugLog();
		}
	}

	/**
	 * Scene pixels to screen pixels.
	 */
	private int px(String value) {
		// Example: "250" at scale 0.4 gives 100; halves round up. A value that isn't a number
		// throws.
		return Math.round(Float.parseFloat(value.trim()) * scale);
	}

	/**
	 * An asset image, scaled to the screen.
	 */
	private Bitmap loadImage(String file) throws IOException {
		InputStream in = getAssets().open(file.trim());
		Bitmap bmp = BitmapFactory.decodeStream(in);
		in.close();
		// Example: 200 by 100 at scale 0.4 becomes 80 by 40, filtered.
		return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
	}

	/**
	 * Clears what the page showed. The variables stay.
	 */
	final void reset() {
		backgroundSprites.clear();
		mainSprites.clear();
		foregroundSprites.clear();
		frontLabels.clear();
		middleLabels.clear();
		backLabels.clear();
		overlayFrontLabels.clear();
		overlayBackLabels.clear();
		rectangleSpecs.clear();
		touchAreas.clear();
		areaPositions.clear();
		forbiddenAreas.clear();
		hideMessages();
		// Walks the copy from getAll, so removing while walking is allowed.
		for (Integer n : textFields.getAll().keySet()) {
			textFields.remove(n);
		}
		// The EditTexts of the removed fields are taken out on the UI thread.
		handler.post(new TextFieldRefreshTask(this));
		composedBackground = null;
		releaseOverlayBitmap();
		keyWait = false;
		drawImageFlag = false;
		overlayMode = false;
		nextPage = null;
		prevPage = null;
	}

	final void startScene(int row) {
		pageReady = true;
		busy = false;
	}

	final void beforePageChange() {
		busy = true;
	}

	/**
	 * A tap at a key wait shows the whole message first, then goes on.
	 */
	final boolean handleTap(MotionEvent e) {
		if (!keyWait) {
			return false;
		}
		String text = typedTextSource.getText();
		// A null text, no message at all, ends the wait at once.
		if (text != null && typedCharCount < text.length()) {
			typedCharCount = text.length();
		} else {
			keyWait = false;
		}
		return true;
	}

	final boolean isAreaTapAllowed() {
		return keyWait;
	}

	static void setVariable(ClassRoom room, String name, String value) {
		room.variables.put(name, value);
	}

	/**
	 * The next frame composes the background again, with the new R23 and R4.
	 */
	final void applyVariables() {
		backgroundResetPending = true;
	}

	/**
	 * Ends the key wait. The script holds until jumpTo gives it the row to go on from.
	 */
	static void prepareJump(ClassRoom room) {
		room.scriptPaused = true;
		room.keyWait = false;
		room.hideMessages();
	}

	/**
	 * Stores the page and the variables, for the next start to resume, when auto-save is on.
	 */
	static void saveJumpState(ClassRoom room) {
		// The page and all variables as one JSON string, read back in onSplashDone.
		if (isAutoSave(room)) {
			PreferenceManager.getDefaultSharedPreferences(room).edit().putString("page", room.page)
					.putString("variables", new JSONObject(room.variables).toString()).commit();
		}
	}

	/**
	 * Goes on after the label's row; with no such label, after fromRow.
	 */
	static void jumpTo(ClassRoom room, String label, int fromRow) {
		// Every row from 0 is compared, trimmed, to the label; the first match wins. Example: "JP
		// g10" with "g10" on row 42 sets scriptRow to 42.
		int row = fromRow;
		for (int i = 0; i < room.commandOffsets.length; i++) {
			if (room.readCommand(room.commandOffsets[i][0], room.commandOffsets[i][1]).trim().equals(label)) {
				row = i;
				break;
			}
		}
		room.scriptRow = row;
		room.scriptPaused = false;
	}

	final void prepareFrame() {
		String text = typedTextSource.getText();
		// Playing while part of the message is still hidden.
		isPlaying = text != null && typedCharCount < text.length();
	}

	static void finishFrame() {
	}

	static void onImageDrawn() {
	}

	// Debug logging hooks; do nothing.
	static void debugLog() {
	}

	static void logTag() {
	}

	final int backgroundCount(int row) {
		return backgroundSprites.size();
	}

	final int foregroundCount(int row) {
		return foregroundSprites.size();
	}

	final void hideMessages() {
		typedTextSource.setText(null);
		typedCharCount = 0;
	}

	/**
	 * Shows character image c[kind].png at the scene's top left, just under the band, as the main
	 * sprite of sub order 101.
	 */
	final void showCharacter(int seat, int kind) {
		// Removing inside the loop works since the copy-on-write iterator walks a snapshot; every
		// sub order 101 sprite goes.
		for (SpriteItem si : mainSprites) {
			if (si.getSubOrder() == 101) {
				mainSprites.remove(si);
			}
		}
		String file = "c" + kind + ".png";
		try {
			// 120 scene pixels down, scaled like script coordinates. A missing image leaves no
			// character, since the old one is already gone.
			mainSprites.add(new SpriteItem(this, loadImage(file), 0, Math.round(120 * scale), 0, 101, file));
		} catch (IOException e) {
			debugLog();
		}
	}

	final void drawExtraLayer(Canvas c) {
		c.drawBitmap(overlayBitmap, 0, 0, null);
	}

	final void releaseOverlayBitmap() {
		overlayBitmap = null;
		extraLayerEnabled = false;
	}

	static String[] parseRectangleSpec(String spec) {
		return spec.split(",");
	}

	/**
	 * Scales the scene to the width of frameView.
	 */
	final void relayoutRoom() {
		// frameView must be laid out, else width 0 gives scale 0. Example: 320 pixels wide gives
		// 0.4, so areas of 40 by 24 and text size 9.6.
		scale = (float) frameView.getWidth() / sceneWidth;
		sectionWidth = 100 * scale;
		sectionHeight = 60 * scale;
		areaWidth = Math.round(sectionWidth);
		areaHeight = Math.round(sectionHeight);
		textSize = 24 * scale;
		dividerStrokeWidth = 3 * scale;
	}

	static void prepareUpdate(ClassRoom room) {
		room.backgroundResetPending = true;
	}

	/**
	 * Gives each text field an EditText and takes out those whose field is gone.
	 */
	static void refreshRoom(ClassRoom room) {
		HashSet<Integer> ids = new HashSet<Integer>();
		for (int[] field : room.textFields.getAll().values()) {
			ids.add(field[0]);
			// A field whose view exists is kept as is, with its typed text.
			if (room.findViewById(field[0]) == null) {
				EditText et = new EditText(room);
				et.setId(field[0]);
				et.setOnKeyListener(new EnterKeyListener(room));
				et.setOnFocusChangeListener(new RoomFocusChangeListener(room));
				room.rootLayout.addView(et, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				// R19 holds the id of the newest field view.
				setVariable(room, "R19", Integer.toString(field[0]));
			}
		}
		// Walks backwards, so a removal doesn't shift the children still to check.
		for (int i = room.rootLayout.getChildCount() - 1; i >= 0; i--) {
			View v = room.rootLayout.getChildAt(i);
			if (v instanceof EditText && !ids.contains(v.getId())) {
				room.rootLayout.removeViewAt(i);
			}
		}
		room.backgroundResetPending = true;
	}

	final String getUserAgent() {
		return System.getProperty("http.agent");
	}
}
