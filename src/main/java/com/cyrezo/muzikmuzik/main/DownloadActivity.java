/*
 * Shows one item's details from the launching intent and downloads it on request. The int ID_GAME
 * extra becomes both the task key in the shared ThreadManager and the tail of the file URL. A
 * button press registers a task under that key and starts it. The Handler then updates the
 * progress bar, status text and button as messages arrive, and removes the task on finish or
 * error.
 */
package com.cyrezo.muzikmuzik.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.BaseActivity;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.utils.ThreadManager;

/**
 * Detail of one app (the NAME_GAME, COMPANY_GAME, RATING_GAME, PRICE_GAME and ICON_GAME extras)
 * and its download through DownloaderThread, which reports to activityHandler:
 * 1004 started, 1000 file size, 1002 progress, 1001 finished, 1005 error.
 */
public class DownloadActivity extends BaseActivity {

	private String mTaskId;
	private ProgressBar mProgress;
	private TextView mStatus;
	private Button mDownload;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity. handleMessage runs there, which lets it touch views.
	 */
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The button stays disabled from start until finish or error re-enables it.
			case 1004:
				mDownload.setEnabled(false);
				mStatus.setText("Connecting...");
				break;
			// arg1 becomes the bar's maximum, so later progress values must be in the same unit as
			// this size. For example, a size of 2048 makes a progress of 1024 show half.
			case 1000:
				mProgress.setMax(msg.arg1);
				mStatus.setText("Downloading " + msg.obj);
				break;
			case 1002:
				mProgress.setProgress(msg.arg1);
				break;
			case 1001:
				// Fills the bar completely whatever the last progress value was.
				mProgress.setProgress(mProgress.getMax());
				mStatus.setText("Download finished: " + msg.obj);
				// Removed on both finish and error, so the manager no longer holds a task under
				// this id once it has ended.
				ThreadManager.getInstance().removeTask(mTaskId);
				mDownload.setEnabled(true);
				break;
			case 1005:
				// obj must be a String here, or the cast throws.
				mStatus.setText((String) msg.obj);
				ThreadManager.getInstance().removeTask(mTaskId);
				mDownload.setEnabled(true);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);

		final Bundle extras = getIntent().getExtras();
		// getInt gives 0 when ID_GAME is missing, so the key and the URL then end in "0".
		mTaskId = String.valueOf(extras.getInt("ID_GAME"));
		((TextView) findViewById(R.id.game_name)).setText(extras.getString("NAME_GAME"));
		((TextView) findViewById(R.id.companyPackage)).setText(extras.getString("COMPANY_GAME"));
		((TextView) findViewById(R.id.pricePackage)).setText(extras.getString("PRICE_GAME"));
		((RatingBar) findViewById(R.id.ratingBar)).setRating(extras.getFloat("RATING_GAME"));

		ImageView icon = (ImageView) findViewById(R.id.image);
		// The tag asks for a 50 by 50 image with image_bg as the default. The loader on the next
		// line reads this tag from the view, so setTag must come first.
		icon.setTag(ImageTagFactory.getInstance(50, 50, R.drawable.image_bg).build(extras.getString("ICON_GAME")));
		ApplicationGameCenter.getImageLoader().getLoader().load(icon);

		mProgress = (ProgressBar) findViewById(R.id.download_progress);
		mStatus = (TextView) findViewById(R.id.statusupdate);
		mDownload = (Button) findViewById(R.id.btn_download);

		// The manager learns of this activity before any press can create a task.
		ThreadManager.getInstance().setActivity(this);
		mDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press builds a fresh header bundle with DATA from createDataHeader. getTask
				// then fetches the task just put under the same key and starts it.
				Bundle headers = new Bundle();
				headers.putString("DATA", createDataHeader(DownloadActivity.this));
				ThreadManager manager = ThreadManager.getInstance();
				manager.putTask(mTaskId, DownloadActivity.this,
						LINK.BASE_URL + LINK.FILE_PATH + mTaskId, headers);
				manager.getTask(mTaskId).start();
			}
		});
	}
}
