package welnovik.common.gourd.vine.rc;

/**
 * Addresses roaches by integer item id and version, unlike the verifier, which takes a GourdItem.
 */
public interface IRoachManager extends IAshmemCommonCallback {


	/**
	 * 加载item 
	 * */
    public void loadItemFromSingleton(int itemId, int version);
  
	/**
	 * 清除Roach
	 * */
    public void cleanRoachFromSingleton(int itemId);

    public int getRunningRoachVersion(int itemId);
}
