package app.ui;

import android.os.Handler;

/**
 * When run, posts a new ItemTask for the stored entry and position to the handler's thread.
 */
public final class PostTask implements Runnable {
	public final ItemQueue owner;
	public final Handler handler;
	public final ItemQueue.QueueEntry holder;
	public final int position;

	public PostTask(ItemQueue owner, Handler handler,
					ItemQueue.QueueEntry holder, int position) {
		this.owner = owner;
		this.handler = handler;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void run() {
		final ItemQueue.QueueEntry h = this.holder;
		this.handler.post(new ItemTask(this.owner, h, this.position));
	}

}
