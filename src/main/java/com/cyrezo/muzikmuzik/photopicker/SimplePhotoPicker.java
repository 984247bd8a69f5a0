/*
 * Builds an image view, a status label and a button in code. Pressing the button opens the system
 * picker for any image type. When the result returns, the code looks up the chosen image's file
 * path through the content resolver, shows that path, and draws the decoded bitmap as the image
 * view's background. The button ID links the click to onClick, and the request code links the
 * picker launch to onActivityResult.
 */
package com.cyrezo.muzikmuzik.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimplePhotoPicker extends Activity implements View.OnClickListener {

	static final String LOG_TAG = "PhotoPicker";

	/**
	 * Assigned to the button and compared in onClick, so clicks from any other view using this
	 * listener are ignored.
	 */
	static final int idBut = 2;
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	static final int idIntentID = 3;

	Button mButton;
	ImageView mImage;
	TextView mTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are added top to bottom in this order: image, label, then button.
		LinearLayout llMain = new LinearLayout(this);
		ViewGroup.LayoutParams lpLayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llMain.setLayoutParams(lpLayout);
		llMain.setOrientation(LinearLayout.VERTICAL);

		mImage = new ImageView(this);
		llMain.addView(mImage);

		mTv = new TextView(this);
		mTv.setText("Press button to select image");
		llMain.addView(mTv);

		mButton = new Button(this);
		mButton.setId(idBut);
		mButton.setText("Select Image");
		mButton.setOnClickListener(this);
		llMain.addView(mButton);

		setContentView(llMain);
	}

	public void onClick(View v) {

		if (v.getId() == idBut) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, idIntentID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode,
			Intent intent) {
		super.onActivityResult(requestCode, resultcode, intent);
		if (requestCode == idIntentID) {
			// A null intent is the only case handled as a cancellation; the result code itself is
			// not consulted.
			if (intent != null) {
				Log.d(LOG_TAG,
						"idButSelPic Photopicker: " + intent.getDataString());
				Uri photoUri = intent.getData();

				// Queries every column of the picked URI and reads the first row's DATA column,
				// which for MediaStore images holds the file path.
				Cursor cursor = getContentResolver().query(photoUri, null, null, null, null);
				cursor.moveToFirst();

				int idx = cursor.getColumnIndex(ImageColumns.DATA);
				String fileSrc = cursor.getString(idx); 
				cursor.close();
				Log.d(LOG_TAG, "Picture:" + fileSrc); 

				mTv.setText("Image selected:" + fileSrc);

				// Decodes the whole file at full size from the path read above.
				Bitmap bitmapPreview = BitmapFactory.decodeFile(fileSrc); 

				BitmapDrawable bmpDrawable = new BitmapDrawable(bitmapPreview);
				// Set as the background, so the bitmap is stretched to the view's bounds rather
				// than scaled as ImageView content.
				mImage.setBackgroundDrawable(bmpDrawable); 

			} else {
				Log.d(LOG_TAG, "idButSelPic Photopicker canceled");
				mTv.setText("Image selection canceled!");
			}
		}
	}

}
