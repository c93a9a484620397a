package welnovik.common.gourd.vine.rc;

import java.util.List;

import welnovik.common.gourd.config.GourdItem;

/**
 * Extends the ready callback, so every verifier implementation must also handle ashmemReady.
 */
public interface ICapabilityVerifier extends IAshmemCommonCallback{

	/**
	 * 设置CapabilityVerifier的实现
	 * */
	public void setCapabilityVerifierImpl(ICapabilityVerifier capabilityVeriferImpl);

	/**
	 * 加载Roach
	 * */
    public boolean loadRoachWithVerify(GourdItem item);
    
	/**
	 * 清理Roach
	 * */
	public boolean cleanRoachWithVerify(GourdItem item);
		

	/**
	 * 更新Vine列表config
	 * */
	public void updateConfigToGourd(List list);
}
