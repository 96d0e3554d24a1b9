package dis.ccsi.hopi.cz.settings.enums;

/**
 * Enum pro uchování doby trvání medií
 *
 */
public enum MediaDuration {
	/**
	 * All values are distinct, so getVal maps back to exactly one constant.
	 */
	H24(24),H48(48), M1(30), M3(90), M6(180), Y1(365);
	private int val;

	MediaDuration(int val){
		this.val=val;
	}

	public int getVal() {
		return this.val;
	}
}
