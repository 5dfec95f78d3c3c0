/*
 * A SurfaceView that controls the render thread's lifecycle and paints each room frame when that
 * thread calls onDraw. Each frame is built back to front. The order is a black fill, an optional
 * extra layer, the background (rebuilt into one cached bitmap or drawn from the cache), labels,
 * main sprites, foreground sprites, dimmed forbidden areas, the red section outline, plain
 * rectangles, and last the typed text. Nearly all input comes from fields and string variables on
 * the shared ClassRoom, which the script changes between frames. surfaceCreated starts the thread,
 * and surfaceDestroyed stops it and waits for it to finish.
 */
package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

final class RoomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	final ClassRoom room;
	
	/**
	 * The holder is made translucent and this view is registered as its callback before the thread
	 * is built; the thread is started only later, in surfaceCreated.
	 */
	public RoomSurfaceView(ClassRoom classRoom, Context context) {
		super(context);
		
		room = classRoom;
		
		ClassRoom.debugLog();
		//registering the callback class
		SurfaceHolder holder = this.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);
		
		//creating drawing engine thread
		room.renderThread = new RenderThread (classRoom, getHolder(), this);
	}
	
	@Override
	public final void onDraw (Canvas canvas) {
		// Each frame starts from solid black, so only what is redrawn below is visible.
		canvas.drawColor(Color.BLACK);
		
		if (room.extraLayerEnabled) {
			room.drawExtraLayer(canvas);
		}
		
		if (!ClassRoom.windowFocused) {
			onWindowFocusChanged(true);
		}
		
		try {
			// sorts the ArrayList
			TreeSet<SpriteItem> backgroundList = new TreeSet<SpriteItem>(room.backgroundSprites);
			TreeSet<SpriteItem> mainList = new TreeSet<SpriteItem>(room.mainSprites);
			TreeSet<SpriteItem> foregroundList = new TreeSet<SpriteItem>(room.foregroundSprites);
			
			int backgroundCount = room.backgroundCount(room.scriptRow);
			int foregroundCount = room.foregroundCount(room.scriptRow);
			// The background is rebuilt in three cases: a key wait coincides with a pending reset;
			// the current row has no background or foreground count and there is no key wait; or
			// R22 is 1 with no key wait. Otherwise the cached composite is reused.
			boolean recomposeBackground = false;
			if (room.keyWait && room.backgroundResetPending) {
				recomposeBackground = true;
			}
			if (backgroundCount==0 && foregroundCount==0 && !room.keyWait) {
				recomposeBackground = true;
			}
			
			String r22 = room.variables.get("R22"); // default of R22 is 0
			if (r22==null) {
				r22 = "0";
			}
			// A non-numeric R22 throws here, and the catch below then skips all sprite drawing for
			// this frame.
			if (Integer.parseInt(r22)==1 && !room.keyWait) {
				recomposeBackground = true;
			}
			// skipBackgroundDraw suppresses the background for one frame only, because it clears
			// itself.
			if (room.skipBackgroundDraw) {
				room.skipBackgroundDraw = false;
			} else {
				if (recomposeBackground) {
					int subOrderCount = 0;
					Bitmap inLoopBitmap = null;
					// Each background sprite is drawn straight onto the frame and also stacked
					// into a new full-size bitmap that starts from the previous composite. After
					// the last sprite, inLoopBitmap therefore holds every layer in draw order.
					for (Iterator<SpriteItem> i = backgroundList.iterator(); i.hasNext(); ) { // from smallest to highest
						SpriteItem si = i.next();
						if (si.getSubOrder()==6 || si.getSubOrder()==7 || si.getSubOrder()==8 || si.getSubOrder()==9) {
							subOrderCount++;
						}
						
						Bitmap bmp = si.getBitmap();
						float posX = si.getX();
						float posY = si.getY();
						
						// While backgroundLoadTask is set, it is posted once for each background
						// sprite rather than once per frame.
						if (room.backgroundLoadTask!=null) {
							synchronized (room.backgroundLoadTask) {
								room.handler.post(room.backgroundLoadTask);
								room.hideMessages();
							}
						}
						ClassRoom.debugLog();
						canvas.drawBitmap(bmp, posX, posY, null);
						
						// The composite is round(sceneWidth*scale) wide and as tall as frameView;
						// for example, sceneWidth 640 at scale 1.5 gives 960 pixels.
						Bitmap composed = Bitmap.createBitmap(Math.round (room.sceneWidth*room.scale), room.frameView.getHeight(), Bitmap.Config.ARGB_8888);
						
						Canvas resCanvas = new Canvas(composed);
						if (inLoopBitmap!=null) {
							resCanvas.drawBitmap(inLoopBitmap, new Matrix(), null);
						}
						if (si.getZOrder()==99) { // labels go underneath this layer's bitmap
							resCanvas = drawLayeredLabels(resCanvas);
						}
						resCanvas.drawBitmap(bmp, posX, posY, null);
						inLoopBitmap = composed;
					}
					ClassRoom.debugLog();

					// If any background sprite had sub-order 6 to 9, overlay mode turns on and the
					// last shown character is redrawn when R23 is positive.
					if (subOrderCount>0) {
						room.overlayMode = true;
						String lastDisplayCharID = room.variables.get("R23");
						if (lastDisplayCharID==null) lastDisplayCharID="0";
						String lastDisplayCharNumText = room.variables.get("R4");
						if (lastDisplayCharNumText==null) lastDisplayCharNumText="-1";
						String lastDisplayCharBMPNum = room.variables.get("I"+lastDisplayCharNumText);
						if (lastDisplayCharBMPNum==null) lastDisplayCharBMPNum="-1";
	
						if (Integer.parseInt(lastDisplayCharID)>0) {
							room.showCharacter(Integer.parseInt(lastDisplayCharNumText), Integer.parseInt(lastDisplayCharBMPNum));
						}
						
						// Visibility changes are posted to room.handler and run there after this
						// call, not made here. Both task types receive the same show state but
						// read it in opposite ways: state 1 shows a field in overlay mode, while
						// state 0 shows it otherwise.
						for (Map.Entry<Integer, int[]> me:room.textFields.getAll().entrySet()) {
							int beNum = me.getKey();
							int viewId = room.textFields.getViewId(beNum);
							int showState = room.textFields.getShowState(beNum);
							room.handler.post(new OneVisibilityTask(this, viewId, showState));
						}
						
					} else {
						room.overlayMode = false;
						for (Map.Entry<Integer, int[]> me:room.textFields.getAll().entrySet()) {
							int beNum = me.getKey();
							int viewId = room.textFields.getViewId(beNum);
							int showState = room.textFields.getShowState(beNum);
							room.handler.post(new ZeroVisibilityTask(this, viewId, showState));
						}
					}
					
					// This stays null if the background set was empty. A later frame that takes
					// the cached branch then draws no background.
					room.composedBackground = inLoopBitmap; // capture to the ARGB_8888 bmp

					// Clearing the reset flag stops a key wait from forcing another rebuild until
					// the flag is set again.
					room.backgroundResetPending=false;
				} else {
					// With no rebuild, the cached composite from an earlier frame is drawn at the
					// origin.
					if (room.composedBackground != null) canvas.drawBitmap(room.composedBackground, 0, 0, null);
				}
			}
			
			
			// overlayMode keeps the value set at the last rebuild, so frames that use the cache
			// pick the matching label set.
			if (!room.overlayMode) {
				canvas = drawLayeredLabels(canvas);
			} else {
				canvas = drawOverlayLabels(canvas);
			}
			
			// Main sprites draw above the labels, and sub-orders 101, 102 and 103 are each skipped
			// while their matching hide flag is set.
			for (Iterator<SpriteItem> i = mainList.iterator(); i.hasNext(); ) { // from smallest to highest
				SpriteItem si = i.next();
				Bitmap bmp = si.getBitmap();
				float posX = si.getX();
				float posY = si.getY();
				int subOrder = si.getSubOrder(); 
				if (subOrder==101 && room.hideLayer101) {
					continue;
				}
				if (subOrder==102 && room.hideLayer102) {
					continue;
				}
				if (subOrder==103 && room.hideLayer103) {
					continue;
				}
				
				canvas.drawBitmap(bmp, posX, posY, null);
			}
			
			// Foreground sprites are drawn last among the sprites, and only while showForeground
			// is set.
			if (room.showForeground) {
				for (Iterator<SpriteItem> i = foregroundList.iterator(); i.hasNext(); ) { // from smallest to highest
					SpriteItem si = i.next();
					Bitmap bmp = si.getBitmap();
					float posX = si.getX();
					float posY = si.getY();
					
					canvas.drawBitmap(bmp, posX, posY, null);
				}
			}
			
		} catch (Exception e) {
			// An exception anywhere in the sprite section ends that section for this frame, but
			// the overlays below still draw.
			ClassRoom.debugLog();
		}
		// Copies are taken so that changes the script makes during drawing don't affect the lists
		// iterated here.
		HashMap<Integer, Position> positions = new HashMap<Integer, Position>(room.areaPositions);
		
		// forbidden area
		ArrayList<Integer> faList = new ArrayList<Integer>(room.forbiddenAreas);
		for (Integer faNum:faList) {
			String seatVariable = "I"+faNum;
			String seatValue = room.variables.get(seatVariable);
			if (seatValue==null) {
				seatValue="0";
			}
			int faVal = Integer.parseInt(seatValue);
			if (faVal>=10) {
				Position pFA = null;
				if (positions.containsKey(faNum)) {
					pFA = positions.get(faNum);
				}
				if (pFA!=null) {
					int pFALeft = pFA.getX(); 
				    int pFATop = pFA.getY();  
				    int pFARight = pFALeft + room.areaWidth ; 
				    int pFABottom = pFATop + room.areaHeight ; 
				    Rect rectFA = new Rect(pFALeft, pFATop, pFARight, pFABottom ); 
				    Paint paintFA = new Paint();
				    paintFA.setColor(Color.BLACK);
				    paintFA.setAlpha(128); // 50% transparent the black background
				    canvas.drawRect(rectFA, paintFA);   
				}
			}
		}
		
		// red divider around the selected section
		String r3 = room.variables.get("R3"); // default of R3 is 0
		if (r3==null) {
			r3 = "0";
		}
		// This parse is outside the try, so a non-numeric R3 propagates out of onDraw instead of
		// being caught.
		int r3topScreenDivider = Integer.parseInt(r3);
		if (r3topScreenDivider>0) {
			Paint redPaint = new Paint();
			redPaint.setStrokeWidth(room.dividerStrokeWidth);
			redPaint.setColor(Color.RED);
			// Values 1 to 8 outline a section in the top row. Values 9 to 16 outline sections 1 to 8
			// of the second row.
			if (r3topScreenDivider<=8) {
				// The four lines are the top, bottom, left and right edges. For section n the left
				// edge is round(sectionWidth*(n-1)), or 0 when n is 1; for example, n = 3 with
				// sectionWidth 100 spans 200 to 300.
				canvas.drawLine((r3topScreenDivider==1)?0:Math.round(room.sectionWidth * (r3topScreenDivider-1)), 0,
						Math.round(room.sectionWidth * r3topScreenDivider), 0, redPaint);
				canvas.drawLine((r3topScreenDivider==1)?0:Math.round(room.sectionWidth * (r3topScreenDivider-1)), room.sectionHeight,
						Math.round(room.sectionWidth * r3topScreenDivider), room.sectionHeight, redPaint);
				canvas.drawLine((r3topScreenDivider==1)?0:Math.round(room.sectionWidth * (r3topScreenDivider-1)), 0,
						(r3topScreenDivider==1)?0:Math.round(room.sectionWidth * (r3topScreenDivider-1)), room.sectionHeight, redPaint);
				canvas.drawLine(Math.round(room.sectionWidth * r3topScreenDivider), 0,
						Math.round(room.sectionWidth * r3topScreenDivider), room.sectionHeight, redPaint);
			} else {
				// Values above 8 wrap to a section number; for example, 11 gives (10 % 8) + 1 = 3,
				// drawn between sectionHeight and 2*sectionHeight.
				int r3ClassRoomSection = (r3topScreenDivider - 1) % 8 + 1;
				canvas.drawLine((r3ClassRoomSection==1)?0:Math.round(room.sectionWidth * (r3ClassRoomSection-1)), room.sectionHeight,
						Math.round(room.sectionWidth * r3ClassRoomSection), room.sectionHeight, redPaint);
				canvas.drawLine((r3ClassRoomSection==1)?0:Math.round(room.sectionWidth * (r3ClassRoomSection-1)), room.sectionHeight*2,
						Math.round(room.sectionWidth * r3ClassRoomSection), room.sectionHeight*2, redPaint);
				canvas.drawLine((r3ClassRoomSection==1)?0:Math.round(room.sectionWidth * (r3ClassRoomSection-1)), room.sectionHeight,
						(r3ClassRoomSection==1)?0:Math.round(room.sectionWidth * (r3ClassRoomSection-1)), room.sectionHeight*2, redPaint);
				canvas.drawLine((r3ClassRoomSection==1)?room.sectionWidth:Math.round(room.sectionWidth * r3ClassRoomSection), room.sectionHeight,
						(r3ClassRoomSection==1)?room.sectionWidth:Math.round(room.sectionWidth * r3ClassRoomSection), room.sectionHeight*2, redPaint);
			}
		}
		
		// direct draw rectangle on the canvas
		ArrayList<String> rectList = new ArrayList<String>(room.rectangleSpecs);
		for (String str:rectList) {
			// Each spec must split into at least eight numeric fields, in the order x, y, width,
			// height, alpha, red, green, blue; a bad field throws, because this loop is not in a
			// try.
			String[] xywhARGBList = ClassRoom.parseRectangleSpec(str);
			int aX = Integer.parseInt(xywhARGBList[0]);
			int aY = Integer.parseInt(xywhARGBList[1]);
			int aWidth = Integer.parseInt(xywhARGBList[2]);
			int aHeight = Integer.parseInt(xywhARGBList[3]);
			int alpha = Integer.parseInt(xywhARGBList[4]);
			int red = Integer.parseInt(xywhARGBList[5]);
			int green = Integer.parseInt(xywhARGBList[6]);
			int blue = Integer.parseInt(xywhARGBList[7]);
			
			Paint paint = new Paint();
			// Rect takes right and bottom coordinates, so the width is added to x and the height
			// to y.
			Rect rectangle = new Rect(aX, aY, aX+aWidth, aHeight+aY);
			paint.setARGB(alpha, red, green, blue);
			canvas.drawRect(rectangle, paint);
		}
		
		// Typed text is drawn last, so it appears above every other layer.
		drawTypedText(canvas);
		
	}

	private int offset = 0;
	/**
	 * Counts frames while typed text exists and is reset to 0 when there is none, so each new text
	 * starts revealing from an even frame.
	 */
	private int frameCount = 0;

	/**
	 * Reveals the text at one character every two frames, clamped to its full length. It wraps
	 * lines at explicit newlines and at the usable width, then plays the typing sound while
	 * characters remain hidden.
	 */
	private void drawTypedText(Canvas canvas) {
		int lineStart=0;
		int charInd = 0;

		int maxWidth = 0;
		
		try {
			String typedText = room.typedTextSource.getText();
			if (typedText != null) {
				if (frameCount % 2 == 0) {
					room.typedCharCount++;
				}
				frameCount++;
				int actLen = typedText.length();
				room.typedCharCount = room.typedCharCount < actLen ? room.typedCharCount : actLen;
				boolean showCursor = room.typedCharCount < actLen;
				if (room.typedCharCount < actLen)
					typedText = typedText.substring(0, room.typedCharCount);
				// The left margin is five scene columns wide in scaled units, and the first
				// baseline sits 120 scaled units below textTop plus the scaled scene height.
				int leftMargin = (int) (room.sceneWidth / room.sceneColumns * 5 * room.scale);
				int y = Math.round(room.textTop + Math.round(120.0F * room.scale)
						+ Math.round(room.sceneHeight * room.scale));
				Paint paint = new Paint();
				paint.setARGB(255, 255, 255, 255);
				paint.setTextSize(room.textSize);
				paint.setTypeface(Typeface.DEFAULT);
				paint.setAntiAlias(true);
				// draw typed lines with break
				maxWidth = canvas.getWidth() - 2 * leftMargin;
				// The sentinel lets the loop start; the loop ends when breakText fits no
				// characters. For example, "ab\ncd" draws "ab" and moves lineStart to 3, then
				// draws "cd" and moves it to 5, and the empty remainder returns 0.
				charInd = Integer.MAX_VALUE;
				while (charInd != 0) {
					String remainingText = typedText.substring(lineStart);
					int newlineIndex = remainingText.indexOf("\n");
					if (newlineIndex!=-1) {// if contained "\n"
						String lineText = remainingText.substring(0, newlineIndex);
						canvas.drawText(lineText, leftMargin, y, paint);
						y += room.textSize;
						lineStart += lineText.length()+1; // skip the line and its newline character
					} else {
						charInd = paint.breakText(remainingText, true, maxWidth, null);
						if (charInd != 0) {
							canvas.drawText(typedText.substring(lineStart, lineStart+charInd), leftMargin, y, paint);
							y += room.textSize;
							lineStart += charInd;
						}
					}
				}

				// notify while the text is still being revealed
				if (actLen != room.typedCharCount && frameCount % 2 == 0 && showCursor
						&& room.typingSoundEnabled && !PlaybackGuard.isActive() && ClassRoom.typingSound != null) {
					ClassRoom.typingSound.play();
				}
			} else {
				frameCount = 0;
			}

		} catch (Exception e) {
			ClassRoom.debugLog();
		}
	}

	/**
	 * Draws the front, middle and back label lists in that order, so where labels overlap, a back
	 * label ends up on top; the same canvas is returned.
	 */
	private Canvas drawLayeredLabels(Canvas canvas) {
		ArrayList<TextLabel> labelsList;

		labelsList = new ArrayList<TextLabel>(room.frontLabels);
		for (TextLabel tl : labelsList) {
			int fontRed = tl.getRed();
			int fontGreen = tl.getGreen();
			int fontBlue = tl.getBlue();
			String text = tl.getText();
			int posx = tl.getX();
			int posy = tl.getY();

			Paint paint = new Paint();
			paint.setARGB(255, fontRed, fontGreen, fontBlue);
			paint.setTextSize(room.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			canvas.drawText(text, posx, posy, paint);
		}

		labelsList = new ArrayList<TextLabel>(room.middleLabels);
		for (TextLabel tl : labelsList) {
			int fontRed = tl.getRed();
			int fontGreen = tl.getGreen();
			int fontBlue = tl.getBlue();
			String text = tl.getText();
			int posx = tl.getX();
			int posy = tl.getY();

			Paint paint = new Paint();
			paint.setARGB(255, fontRed, fontGreen, fontBlue);
			paint.setTextSize(room.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			canvas.drawText(text, posx, posy, paint);
		}

		labelsList = new ArrayList<TextLabel>(room.backLabels);
		for (TextLabel tl : labelsList) {
			int fontRed = tl.getRed();
			int fontGreen = tl.getGreen();
			int fontBlue = tl.getBlue();
			String text = tl.getText();
			int posx = tl.getX();
			int posy = tl.getY();

			Paint paint = new Paint();
			paint.setARGB(255, fontRed, fontGreen, fontBlue);
			paint.setTextSize(room.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			canvas.drawText(text, posx, posy, paint);
		}
		return canvas;
	}

	/**
	 * Overlay mode draws only the overlay front and back lists, again with back labels drawn last.
	 */
	private Canvas drawOverlayLabels(Canvas canvas) {
		ArrayList<TextLabel> labelsList;

		labelsList = new ArrayList<TextLabel>(room.overlayFrontLabels);
		for (TextLabel tl : labelsList) {
			int fontRed = tl.getRed();
			int fontGreen = tl.getGreen();
			int fontBlue = tl.getBlue();
			String text = tl.getText();
			int posx = tl.getX();
			int posy = tl.getY();

			Paint paint = new Paint();
			paint.setARGB(255, fontRed, fontGreen, fontBlue);
			paint.setTextSize(room.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			canvas.drawText(text, posx, posy, paint);
		}

		labelsList = new ArrayList<TextLabel>(room.overlayBackLabels);
		for (TextLabel tl : labelsList) {
			int fontRed = tl.getRed();
			int fontGreen = tl.getGreen();
			int fontBlue = tl.getBlue();
			String text = tl.getText();
			int posx = tl.getX();
			int posy = tl.getY();

			Paint paint = new Paint();
			paint.setARGB(255, fontRed, fontGreen, fontBlue);
			paint.setTextSize(room.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			canvas.drawText(text, posx, posy, paint);
		}

		return canvas;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		ClassRoom.debugLog();
	}

	/**
	 * A finished thread cannot be started again, so a terminated RenderThread is replaced. The one
	 * built in the constructor is still new and is started as it is.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		ClassRoom.debugLog();
		
		if (room.renderThread.getState()==Thread.State.TERMINATED) {
			room.renderThread = new RenderThread(room, this.getHolder(), this);
		}
		room.renderThread.setRunning(true);
		room.renderThread.start();
	}
	
	/**
	 * Stops the loop and blocks until the render thread has exited, retrying the join after
	 * interrupts, so no frame is drawn on the surface once it is gone. Only then is the overlay
	 * bitmap recycled and released.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		room.renderThread.setRunning(false);
		while (retry) {
			try {
				room.renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again until
				// it works
			}
		}
		if (room.overlayBitmap!=null) {
			room.overlayBitmap.recycle();
			room.releaseOverlayBitmap();
		}
	}
}
