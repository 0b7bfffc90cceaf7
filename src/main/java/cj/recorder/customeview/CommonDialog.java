/*
 * Builds a dialog from a custom layout with a title, a message and two text buttons, through a
 * chained Builder. The Builder only stores text and listeners until create() inflates the layout,
 * hides the title or message when it is empty, and sets button labels only when text was given.
 * Its wrapped listeners report the built dialog with BUTTON_POSITIVE for the right button and
 * BUTTON_NEGATIVE for the left one.
 */
package cj.recorder.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cj.recorder.R;

public class CommonDialog extends Dialog 
{
	public CommonDialog(Context context, int theme) 
	{
		super(context, theme);
	}

	public CommonDialog(Context context)
	{
		super(context);
	}
	
	
	public static class Builder 
	{
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mNegBtnTxt;
		private String mPosBtnTxt;
		private TextView mTitleTxt;
		private TextView mMsgTxt;
		private TextView mLeftBtn;
		private TextView mRightBtn;
		
		/**
		 * OnClickListener here is DialogInterface.OnClickListener, reached through the interface
		 * that Dialog implements.
		 */
		private OnClickListener mNegBtnClickListener;
		private OnClickListener mPosBtnClickListener;		
		 
		public Builder(Context context)
		{
			this.mContext = context;
		}

		public Builder setTitle(int title)
		{
			// The resource must be plain text, because the CharSequence from getText is cast to
			// String and styled text would throw ClassCastException.
			this.mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setMessage(String message)
		{
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener)
		{
			this.mPosBtnTxt = (String) mContext.getText(textId);
			this.mPosBtnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener)
		{
			this.mPosBtnTxt = text;
			this.mPosBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener)
		{
			this.mNegBtnTxt = (String) mContext.getText(textId);
			this.mNegBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener)
		{
			this.mNegBtnTxt = text;
			this.mNegBtnClickListener = listener;
			return this;
		}

		public CommonDialog create()
		{
			final CommonDialog dialog = new CommonDialog(mContext, R.style.Dialog);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.common_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mTitleTxt = (TextView) layout.findViewById(R.id.txt_common_dialog_title);
			mMsgTxt = (TextView) layout.findViewById(R.id.txt_common_dialog_msg);
			mLeftBtn = (TextView) layout.findViewById(R.id.btn_common_dialog_left);
			mRightBtn = (TextView) layout.findViewById(R.id.btn_common_dialog_right);
			// isEmpty is true for both null and "", so a title that was never set hides its view.
			if (TextUtils.isEmpty(mTitle))
			{
				mTitleTxt.setVisibility(View.GONE);
			} 
			else 
			{
				mTitleTxt.setVisibility(View.VISIBLE);
				mTitleTxt.setText(mTitle);
			}
			if (TextUtils.isEmpty(mMessage)) 
			{
				mMsgTxt.setVisibility(View.GONE);
			} 
			else 
			{
				mMsgTxt.setVisibility(View.VISIBLE);
				mMsgTxt.setText(mMessage);
			}
			// With no text, the button keeps the label from the layout.
			if (mPosBtnTxt != null) 
			{
				mRightBtn.setText(mPosBtnTxt);
			}
			// Without a listener the button gets no click handler, so tapping it does not close
			// the dialog; a listener that should close it must call dismiss on the dialog it is
			// given.
			if (mPosBtnClickListener != null)
			{
				mRightBtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						// The dialog being built is passed, so the listener can dismiss it.
						mPosBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if (mNegBtnTxt != null)
			{
				mLeftBtn.setText(mNegBtnTxt);
			}
			if (mNegBtnClickListener != null)
			{
				mLeftBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						mNegBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			dialog.setContentView(layout);

			return dialog;
		}
	}
}
