package ltd.pte.wavea.class_rooms;

/**
 * Removes the overlay panel from the room.
 */

final class RemoveOverlayTask implements Runnable {

	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room.
	 */

	RemoveOverlayTask(ClassRoom room) {
		
		this.room = room;
	}

	/**
	 * Hide the menu.
	 */

	@Override
	public final void run() {
		//Remove the menu overlay from the room content.
		if(room.overlay != null) {
			// Does nothing when there is no overlay, so onOverlayRemoved is called only after an
			// actual removal.
			room.rootLayout.removeView(room.overlay);
			room.overlay.hidePanel();

			ClassRoom.onOverlayRemoved(room);
		}
	}
}
