/*
 * Runs the frame loop on its own thread for as long as the running flag stays set. On each pass
 * where a frame is due and drawing is enabled, it locks the canvas, has the surface view draw it,
 * and advances the engine state machine. It then runs script commands one row at a time until a
 * key wait, an image draw or an exit request stops it. Whenever a canvas was obtained, the finally
 * block posts it back. FrameTimer decides whether the next pass draws.
 */
package ltd.pte.wavea.class_rooms;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Arrays;

final class RenderThread extends Thread {
		
		final ClassRoom room;
		
		/**
		 * Volatile, so the stop request from surfaceDestroyed becomes visible to this thread.
		 */
		private volatile boolean running = false; // for launching the drawing engine
		private RoomSurfaceView surfaceView;

		public RenderThread(ClassRoom classRoom, SurfaceHolder holder, RoomSurfaceView surfaceView) {
			room = classRoom;
			room.surfaceHolder = holder;
			this.surfaceView = surfaceView;
		}
		public final void setRunning(boolean run) {
			running = run;
		}
		
		@Override
		public final void run() {
			boolean drawFrame = true;
			FrameTimer fps = new FrameTimer();
			
			while (running) {
				Canvas c = null;
				
				// exitLoop is cleared at the start of every pass, so an exit request ends only the
				// command loop of the pass it was set in.
				room.exitLoop = false;
				if (drawFrame && room.drawingEnabled) {
					try {
						c = room.surfaceHolder.lockCanvas();
						// Drawing and script steps both run while holding the holder's monitor, so
						// other code that synchronizes on the holder waits for the whole frame.
						synchronized (room.surfaceHolder) {
							if (c != null) {
								room.prepareFrame();
								surfaceView.onDraw(c);
								ClassRoom.finishFrame();
								
							}
							
							switch (room.engineState) {
							case 1: {
								ClassRoom.debugLog();
								room.reset();
								
								room.sortedSceneRows=room.sceneRows.clone();
								Arrays.sort(room.sortedSceneRows);
								room.scriptRow = -1; // incremented before the first row is analysed
								room.engineState = 2;
								break;
							}
							// This case has no break, so in the same pass it falls into case 3 and
							// starts the scene at sceneRows[0] at once.
							case 2: {
								ClassRoom.debugLog();
								room.sceneStartPending = true;
								room.scriptRow = room.sceneRows[0];
								ClassRoom.debugLog();
								room.engineState = 3;
								
							}							
							case 3:
								if (room.sceneStartPending) {
									ClassRoom.debugLog();
									room.sceneStartPending = false;
									
								room.startScene(room.scriptRow);
																	
								}
								break;
							default:
								break;
							}
							
							// Script rows run even when lockCanvas returned null, but only while
							// there is no key wait and the script isn't paused.
							if (!room.keyWait && !room.scriptPaused) {
							room.scriptRunning = true;
							
							ClassRoom.debugLog();
							// check keyWait and drawImageFlag before each analysis
							while (!room.keyWait && !room.drawImageFlag && !room.exitLoop) {
								room.scriptRow++;
								ClassRoom.debugLog();
								// Because scriptRow is incremented first, each command read is the
								// row after the last one analysed; that row's commandOffsets pair
								// is what gets passed to readCommand.
								String r = room.readCommand(room.commandOffsets[room.scriptRow][0], room.commandOffsets[room.scriptRow][1]);
								room.analyseCommand(r);
							}
							
							if (room.drawImageFlag) {
								// Draw Image command called
								room.drawImageFlag = false;
								ClassRoom.onImageDrawn();
								room.drawnImageCount++;
							}

							}
						}
						
					} finally {
						if (c != null) {
							room.surfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
				// tick's result decides whether the next pass draws at all; a pass where it is
				// false skips locking and only re-checks running.
				drawFrame = fps.tick();
			}
		}
}
