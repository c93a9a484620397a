/*
 * Runnable, queued by the push callback, that hands one conch's code and record to that callback's
 * manager for caching.
 */
package welnovik.internal;

class CacheConchTask implements Runnable {

	CacheConchTask(PushCallback owner, ConchData conch, ConchRecord record) {
		this.owner = owner;
		this.conch = conch;
		this.record = record;
	}

	@Override
	public void run() {
		this.owner.owner.cacheConch(this.conch.code, this.record);
	}

	final PushCallback owner;
	final ConchData conch;
	final ConchRecord record;
}
