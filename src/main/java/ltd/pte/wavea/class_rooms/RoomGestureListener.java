package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

final class RoomGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	final ClassRoom room;
	Context context = null;
	GestureDetector detector = null;

	public RoomGestureListener(ClassRoom room) {
		this.room = room;
	}

	public RoomGestureListener(ClassRoom room, Context context, GestureDetector detector) {
		this.room = room;
		// When no detector is passed in, this builds one with this listener as its callback.
		detector = (detector != null) ? detector : new GestureDetector(context, this);
		this.context = context;
		this.detector = detector;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent pos) {
		ClassRoom.debugLog();

		return room.handleTap(pos);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent pos) {
		// Double-tap events arrive for down, move and up. Only ACTION_DOWN acts, and the other
		// actions are consumed.
		if (pos.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}

		int play_type = 0;
		// play_type is only tested for zero, so the value 2 just means the page is ready and not
		// busy.
		if (room.pageReady && !room.busy) {
			play_type = 2;
		}
		if (play_type == 0) {
			return false;
		} else {
			if (room.isPlaying) {
				return false;
			} else {
				float pos_x = pos.getX();
				float pos_y = pos.getY();
				pos_y -= room.offsetY;
				// The band height scales with the room, for example 120 × 1.5 = 180 px. Taps below
				// the band go to onSingleTapConfirmed instead of the hit test.
				int bandHeight = Math.round(120 * room.scale);

				ClassRoom.debugLog();
				if (pos_y > bandHeight) {
					ClassRoom.debugLog();
					onSingleTapConfirmed(pos);
					return true;
				}

				if (!room.isAreaTapAllowed()) {
					return true;
				}
				
				String jump = null;
				String[] token = null;
				ArrayList<Integer> list = new ArrayList<Integer>();
				String index = "0";
				boolean found = false;

				int script_index = 0;
				float _x = 0.0f;
				float _y = 0.0f;
				float width = 0.0f;
				float height = 0.0f;
				int previousRow = room.scriptRow - 1;
				HashMap<String, String[]> areas = new HashMap<String, String[]>();
				areas.putAll(room.touchAreas);

				// Every key must be an integer string, or parseInt throws out of this method.
				for (String key : room.touchAreas.keySet()) {
					list.add(Integer.valueOf(Integer.parseInt(key)));
				}

				// Areas are scanned in ascending numeric order, so the lowest-numbered matching
				// seat wins.
				Collections.sort(list);
				Iterator<Integer> i = list.iterator();
				while (i.hasNext()) {
					index = i.next().toString();
					token = areas.get(index);
					// Token layout: [0] is x, [1] is width, [2] is y and [3] is height, all
					// relative to offsetY. [5] must parse as an integer, or the call throws.
					_x = Float.parseFloat(token[0]);
					_y = Float.parseFloat(token[2]);
					width = Float.parseFloat(token[1]);
					height = Float.parseFloat(token[3]);
					// Every match jumps to the same label, g149.
					jump = "g149";
					Integer.parseInt(token[5]);
					if (pos_x >= _x &&
						pos_x <= _x + width &&
						pos_y >= _y &&
						pos_y <= _y + height) {
						ClassRoom.debugLog();
						script_index = Integer.parseInt(index);
						
						// A150〜A199 のエリアで、対応する I 変数が 1〜9 のときだけ遷移する
						int seatValue = Integer.parseInt(room.variables.get("I" + (script_index - 150)) == null ? "0" : room.variables.get("I" + (script_index - 150)));

						if (script_index >= 150 &&
							script_index <= 199 &&
							seatValue > 0 &&
							seatValue < 10) {
							found = true;
							break;
						}
					}
				}

				if (found) {
					ClassRoom.debugLog();
					room.pendingTap = false;
					ClassRoom.setVariable(room, "R23", "0");

					// For area 153, R3 becomes "4" and R4 becomes "3".
					ClassRoom.setVariable(room, "R3", Integer.toString(Integer.parseInt(index) - 150 + 1));
					ClassRoom.setVariable(room, "R4", Integer.toString(Integer.parseInt(index) - 150));

					room.applyVariables();
					
					ClassRoom.setVariable(room, "R25", "0");
					ClassRoom.prepareJump(room);
					ClassRoom.saveJumpState(room);
					// The jump carries the row just before the current script row.
					ClassRoom.jumpTo(room, jump, previousRow);

					return true;
				}

				ClassRoom.debugLog();

				// A double tap in the band is consumed even when no seat matches.
				return true;
			}
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int r39 = 0;
		float leftward = 0.0f;
		float rightward = 0.0f;
		float downward = 0.0f;

		try {
			// A missing R39 counts as 0. Only R39 == 1 blocks flings.
			r39 = Integer.parseInt(room.variables.get("R39") == null ? "0" : room.variables.get("R39"));

			if (!room.menuOpen &&
				!room.isPlaying &&
				!room.dialogOpen &&
				r39 != 1 &&
				!room.busy) {
				if (!room.swipeLocked) {
					leftward = e1.getX() - e2.getX();
					rightward = e2.getX() - e1.getX();
					// A horizontal move over 120 px with a horizontal speed over 200 changes the
					// page. For example, x going from 400 to 250 is a leftward move of 150 and
					// loads nextPage. Horizontal moves are checked first.
					if (leftward > 120 && Math.abs(velocityX) > 200) {
						ClassRoom.debugLog();
						if (!room.nextDisabled && room.nextPage != null) {
							room.beforePageChange();
							ClassRoom.loadScript(room, room.nextPage);
							// pageReady goes false as the new script loads, which blocks
							// double-tap seat jumps until something else sets it true again.
							room.pageReady = false;
						}
					} else if (rightward > 120 && Math.abs(velocityX) > 200) {
						ClassRoom.debugLog();
						if (!room.prevDisabled && room.prevPage != null) {
							room.beforePageChange();
							ClassRoom.loadScript(room, room.prevPage);
							room.pageReady = false;
						}
					} else {
						// A downward fling is checked only when neither horizontal case matched,
						// and it loads topPage.
						downward = e2.getY() - e1.getY();
						if (downward > 120 && Math.abs(velocityY) > 200) {
							ClassRoom.debugLog();
							if (!room.topDisabled) { 
								room.beforePageChange();
								ClassRoom.loadScript(room, room.topPage);
								room.pageReady = false;
							}
						}
					}

				}
			}
		}
		catch (Exception err) {}
		
		// The fling is never reported as consumed.
		return false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent pos) {
		// Every touch goes through the detector, which calls the gesture methods above.
		return detector.onTouchEvent(pos);
	}

	public final GestureDetector getDetector() {
		return detector;
	}

}
