/*
 * Builds a rename dialog with a name field, a radio group of seven colour categories and two text
 * buttons, and hands the user's choice back through the dialog itself. A caller sets the title,
 * starting name, button texts and listeners on a Builder, then calls create(), which inflates the
 * layout, wires the views and returns the dialog. When the right button is pressed, its handler
 * first copies the typed text and the checked radio button into the dialog, so the positive
 * listener can read them with getName() and getCategoryId().
 */
package cj.recorder.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cj.recorder.R;

public class RenameDialog extends Dialog {

	private String mName;
	private int mCategoryId = 1;

	public RenameDialog(Context context) {
		super(context);
	}

	public RenameDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setName(String pName) {
		mName = pName;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Maps a checked radio button id to a category number, from purple 1 to golden 7. Unknown ids,
	 * including the -1 that RadioGroup returns when nothing is checked, fall to default and keep
	 * the previous number, so an unchecked group on a fresh dialog yields 1.
	 */
	public void setCategoryId(int pSelectId) {
		switch (pSelectId) {
		case R.id.rdobtn_category_purple:
			mCategoryId = 1;
			break;
		case R.id.rdobtn_category_green:
			mCategoryId = 2;
			break;
		case R.id.rdobtn_category_blue:
			mCategoryId = 3;
			break;
		case R.id.rdobtn_category_yellow:
			mCategoryId = 4;
			break;
		case R.id.rdobtn_category_tan:
			mCategoryId = 5;
			break;
		case R.id.rdobtn_category_red:
			mCategoryId = 6;
			break;
		case R.id.rdobtn_category_golden:
			mCategoryId = 7;
			break;
		default:
			break;
		}
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public static class Builder {

		private Context mContext;
		private String mTitle;
		private TextView mTitleTxt;
		private String mName;
		private EditText mEdtTxtInput;
		private String mPosBtnTxt;
		private String mNegBtnTxt;
		private TextView mLeftBtn;
		private TextView mRightBtn;
		private RadioGroup mRdoGrp;
		private DialogInterface.OnClickListener mPosBtnClickListener;
		private DialogInterface.OnClickListener mNegBtnClickListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int resId) {
			mTitle = (String) mContext.getText(resId);
			return this;
		}

		public Builder setTitle(String pTitle) {
			mTitle = pTitle;
			return this;
		}

		public Builder setRecorderName(String pName) {
			mName = pName;
			return this;
		}

		public Builder setPositiveButton(int pResId, DialogInterface.OnClickListener pListener) {
			mPosBtnTxt = (String) mContext.getText(pResId);
			mPosBtnClickListener = pListener;
			return this;
		}

		public Builder setPositiveButton(String pStrPosBtnTxt,
				DialogInterface.OnClickListener pListener) {
			mPosBtnTxt = pStrPosBtnTxt;
			mPosBtnClickListener = pListener;
			return this;
		}

		public Builder setNegativeButton(int pResId, DialogInterface.OnClickListener pListener) {
			mNegBtnTxt = (String) mContext.getText(pResId);
			mNegBtnClickListener = pListener;
			return this;
		}

		public Builder setNegativeButton(String pStrNegBtnTxt,
				DialogInterface.OnClickListener pListener) {
			mNegBtnTxt = pStrNegBtnTxt;
			mNegBtnClickListener = pListener;
			return this;
		}
		
		public RenameDialog create(){
			final RenameDialog dialog = new RenameDialog(mContext,R.style.Dialog);
			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.rename_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mTitleTxt = (TextView) layout
					.findViewById(R.id.txt_rename_dialog_title);
			mEdtTxtInput = (EditText) layout
					.findViewById(R.id.edttxt_rename_dialog_name);
			mLeftBtn = (TextView) layout
					.findViewById(R.id.btn_rename_dialog_left);
			mRightBtn = (TextView) layout
					.findViewById(R.id.btn_rename_dialog_right);
			mRdoGrp = (RadioGroup) layout
					.findViewById(R.id.rdogrp_category_color_rename_dialog);

			mEdtTxtInput.setText(mName);
			// The caret goes after the trimmed length: for "take  " it lands at 4, before the
			// trailing spaces. A null name throws here, so setRecorderName must be called before
			// create().
			mEdtTxtInput.setSelection(mName.trim().length());
			// Disables the right button while the field is empty, so typing can never leave an
			// empty name ready to confirm; the button's starting state comes from the layout.
			mEdtTxtInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() < 1) {
						mRightBtn.setEnabled(false);
					} else {
						mRightBtn.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mTitleTxt.setText(mTitle);
			if (mPosBtnTxt != null) {
				mRightBtn.setText(mPosBtnTxt);
			}
			// Without a positive listener the right button gets no handler, and the name and
			// category are never copied into the dialog.
			if (mPosBtnClickListener != null) {
				mRightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// These copies must happen before the listener call, because the listener
						// reads its results from the dialog. The handler reads the builder's view
						// fields at click time, so a later create() on the same builder points
						// them at the newer dialog's views.
						dialog.setName(mEdtTxtInput.getText().toString());
						dialog.setCategoryId(mRdoGrp.getCheckedRadioButtonId());
						mPosBtnClickListener
								.onClick(dialog, BUTTON_POSITIVE);

					}
				});
			}
			if (mNegBtnTxt != null) {
				mLeftBtn.setText(mNegBtnTxt);
			}
			// Neither handler dismisses the dialog; the listeners decide that.
			if (mNegBtnClickListener != null) {
				mLeftBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						mNegBtnClickListener.onClick(dialog,
								BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
