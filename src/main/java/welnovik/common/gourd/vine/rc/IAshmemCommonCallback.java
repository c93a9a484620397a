package welnovik.common.gourd.vine.rc;

/**
 * Single no-argument notification that both the verifier and the roach manager interfaces extend.
 */
public interface IAshmemCommonCallback {
	public void ashmemReady();
}
