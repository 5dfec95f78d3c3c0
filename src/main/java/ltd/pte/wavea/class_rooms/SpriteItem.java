/*
 * Holds one sprite's bitmap, position, z-order, sub-order and file name, ordered for drawing by
 * its keys.
 */
package ltd.pte.wavea.class_rooms;

import android.graphics.Bitmap;

final class SpriteItem implements Comparable<SpriteItem> {
	
	private Bitmap bitmap;
	private float posX;
	float posY;
	private int zOrder;
	private int subOrder;
	private String fileName;
	
	final ClassRoom room;
	
	public SpriteItem(ClassRoom classRoom, Bitmap b, float posX, float posY, int zOrder, int subOrder, String fileName) {
		room = classRoom;
		
		bitmap = b;
		this.posX = posX;
		this.posY = posY;
		this.zOrder = zOrder;
		this.subOrder = subOrder;
		this.fileName = fileName;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	public final float getX() {
		return posX;
	}
	
	public final float getY() {
		return posY;
	}
	
	/**
	 * A lower zOrder sorts first; on a tie the higher subOrder comes first. The result is never 0,
	 * even for the same item, so a TreeSet keeps every entry.
	 */
	@Override
	public final int compareTo(SpriteItem item) {
		int iZ = Integer.compare(this.zOrder, item.zOrder);
		if (iZ==0) {
			iZ = this.subOrder > item.subOrder?-1:1;
		}
		return iZ;
	}
	
	public final int getZOrder() {
		return zOrder;
	}
	public final int getSubOrder() {
		return subOrder;
	}
	public final String getFileName() {
		return fileName;
	}
}
