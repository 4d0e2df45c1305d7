package app.ui;

import android.os.Handler;

/**
 * When run, posts a new RowUpdater for the stored entry and position to the handler's thread.
 */
public final class PostTask implements Runnable {
	public final ContactListAdapter owner;
	public final Handler handler;
	public final ContactListAdapter.ContactRowHolder holder;
	public final int position;

	public PostTask(ContactListAdapter owner, Handler handler,
					ContactListAdapter.ContactRowHolder holder, int position) {
		this.owner = owner;
		this.handler = handler;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void run() {
		this.handler.post(new RowUpdater(this.owner, this.holder, this.position));
	}

}
