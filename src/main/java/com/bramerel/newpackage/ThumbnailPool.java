/*
 * Queues thumbnail requests and decodes them off the UI thread. enqueue pushes onto a lock-guarded
 * stack, and one producer thread pops the newest request, waits until pendingCount is below a
 * limit, then starts a new thread for each decode. The decode thread tries the cached thumbnail,
 * then a video frame, then a 200x200 bitmap, saves the result and stores it on request.task. start
 * must run before requests are handled; stop sets the flag and interrupts the producer.
 */
package com.bramerel.newpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bramerel.common.util.ImageFileUtils;
import com.bramerel.common.util.MediaThumbnails;
import com.bramerel.easyphotoplayer.MediaUtils;
import com.bramerel.easyphotoplayer.Constant.ImageRequest;

import java.util.Stack;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThumbnailPool {

	/**
	 * Single shared instance; the context given to getInstance is not kept, as start sets it
	 * instead.
	 */
	private static ThumbnailPool instance;
	private Context context;

	private ThumbnailPool(Context context) {
		ThumbnailPool.instance = this;
	}

	public static ThumbnailPool getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailPool(context);
		}
		return ThumbnailPool.instance;
	}

	private final Stack<ImageRequest> items = new Stack<ImageRequest>();
	private int itemCount;
	private boolean stopped = false;
	private final Lock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();

	public Thread producerThread;
	/**
	 * Number of decodes started but not yet finished; loadThumbnail throttles on it.
	 */
	static int pendingCount = 0;
	public boolean paused;

	public void stop() {
		stopped = true;
		if (producerThread != null) {
			producerThread.interrupt();
		}
	}

	/**
	 * A delta of 0 resets the count; results below zero are clamped to 0.
	 */
	public synchronized void adjustPending(int delta) {
		if (delta == 0) {
			pendingCount = 0;
			return;
		}
		pendingCount += delta;
		if (pendingCount < 0) {
			pendingCount = 0;
		}
	}

	public void enqueue(ImageRequest request) {
		lock.lock();
		// A request already queued, judged by equals, is moved to the top so it is popped next.
		if (items.contains(request)) {
			items.remove(request);
			itemCount = itemCount - 1;
			System.out.println("mItems.remove(item)-------" + request.position);
		}
		items.add(request);
		itemCount = itemCount + 1;
		notEmpty.signal();
		lock.unlock();
	}

	public void clear() {
		lock.lock();
		items.clear();
		itemCount = 0;
		lock.unlock();
	}

	public void start(Context ctx) {
		this.context = ctx;
		// Starts a new producer only when none exists, or the last one has finished or never
		// started.
		if (producerThread == null
				|| producerThread.getState() == Thread.State.TERMINATED
				|| producerThread.getState() == Thread.State.NEW) {
			this.stopped = false;
			ThumbnailPool.this.adjustPending(0);
			producerThread = new Thread(new ThumbnailProducer(
					ctx.getApplicationContext()));
			producerThread.start();
		}
	}

	private class ThumbnailProducer implements Runnable {

		private Context appContext;

		public ThumbnailProducer(Context ctx) {
			this.appContext = ctx;
		}

		@Override
		public void run() {
			while (!stopped) {
				if (paused) {
					// paused is cleared before waiting, so a single pause makes the producer wait
					// once, until something notifies on the thread object.
					paused = !paused;
					synchronized (producerThread) {
						try {
							System.out
									.println("----------------------isWaiting");
							producerThread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					System.out
							.println("----------------------isGoingon");
				}
				boolean interrupted = false;
				lock.lock();
				// An interrupt, such as the one from stop, ends the producer while it waits for
				// work.
				while (items.size() == 0 && !interrupted) {
					try {
						itemCount = 0;
						notEmpty.await();
					} catch (InterruptedException e) {
						Log.i("photopool/FirstThumbnailProducer",
								"interruption probably requested by stop()");
						interrupted = true;
					}
				}
				
				if (interrupted) {
					lock.unlock();
					break;
				}

				// The stack pops last in, first out, so the most recently queued request is
				// decoded first.
				ImageRequest item = items.pop();
				lock.unlock();
				loadThumbnail(item);
			}
		}
	}

	public void loadThumbnail(ImageRequest item) {

		try {
			// Wait until few enough decodes are pending before starting another
			if (!ImageFileUtils.hasCachedThumbnail(item.path)
					&& MediaThumbnails.getMediaId(context.getContentResolver(),
							item.path) == -1) {
				while (pendingCount > 15 && !this.stopped) {
					Thread.sleep(200);
				}
			} else {
				while (pendingCount > 20 && !this.stopped) {
					Thread.sleep(200);
				}
			}

			if (!stopped) {
				adjustPending(1);
				decodeInBackground(item);
			}
		} catch (InterruptedException ex) {

		}
		return;
	}

	public void decodeInBackground(final ImageRequest request) {
		new Thread() {
			@Override
			public void run() {

				Bitmap bitmap = null;
				try {
					if (ImageFileUtils.hasCachedThumbnail(request.path)) {
						bitmap = ImageFileUtils.loadCachedThumbnail(request.path);
					}
					if (bitmap == null) {
						bitmap = MediaUtils.videoThumbnail(request.path);
						if (bitmap == null) {
							bitmap = new MediaThumbnails().loadBitmap(request.path, 200,
									200);
						}
					}
					ImageFileUtils.saveCachedThumbnail(bitmap, request.path);
					request.task.setBitmap(bitmap);
					request.task.setLoaded(true);
				} catch (Exception e1) {
					request.task.setBitmap(null);
					request.task.setImageView(null);
					request.task.setLoaded(false);
				} finally {
					// Runs whether the decode succeeds or fails, so the producer's throttle always
					// gets its slot back.
					adjustPending(-1);
				}

			}
		}.start();

	}

	public boolean isRunning() {
		// Counts as running only after the thread has started and until it terminates.
		if (producerThread != null
				&& producerThread.getState() != Thread.State.TERMINATED
				&& producerThread.getState() != Thread.State.NEW) {
			return true;
		} else {
			return false;
		}
	}
}
