/*
 * Menu callbacks for a ClassRoom. Button 1 closes the menu and loads script N050. Button 2 does
 * the same after setting R38 to "5", but only when canShare allows. Button 3 hands off to
 * handleThirdButton.
 */
package ltd.pte.wavea.class_rooms;

final class ClassRoomListener implements MenuCallback {
	final ClassRoom room;

	ClassRoomListener(ClassRoom room) {
		this.room = room;
	} 
	
	@Override
	public final void onButton1Click() {
		room.dismissMenu();
		ClassRoom.loadScript(room, "N050");
	}

	@Override
	public final void onButton2Click() {
		// When canShare is false, nothing happens and the menu stays open.
		if (ClassRoom.canShare(room.getApplicationContext())) {
			room.dismissMenu();
			ClassRoom.setVariable(room, "R38", "5");
			ClassRoom.loadScript(room, "N050"); 
		}
		  
	}

	@Override
	public final void onButton3Click() {
		ClassRoom.handleThirdButton(room);
	}

}
