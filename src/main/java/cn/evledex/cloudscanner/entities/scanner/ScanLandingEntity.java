/*
 * Pairs a resource id with a position index for one scan landing item. Both fields are public, so
 * they can be read and written directly as well as through the getters and setters.
 */
package cn.evledex.cloudscanner.entities.scanner;

public class ScanLandingEntity {

	public int resourceId;
	public int index;

	public ScanLandingEntity(int resourceId,int index){
		this.resourceId = resourceId;
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public int getResourceId() {
		return this.resourceId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}


}
