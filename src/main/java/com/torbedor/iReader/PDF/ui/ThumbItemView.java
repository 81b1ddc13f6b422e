/*
 * Thumbnail cell for one page: a wrapper sized from the thumbnail width, an image for the bitmap,
 * a PageNumberDrawable placeholder and a cover marking the selected page. setThumbSize must run
 * before bindBitmap because the placeholder height comes from currentHeight. bindBitmap also reads
 * the page index from the view's tag, which must be an Integer.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public final class ThumbItemView extends RelativeLayout
{
	/**
	 * 高宽比
	 */
	private final float ratio = 1.3671497F;
	private int pageIndex;
	private View thumbWrapper;
	private ImageView thumbImage;
	private TextView pageTip;
	private ImageView image;
	private ImageView selectedCover;
	
	/**
	 * 当前高度
	 */
	private int currentHeight;
	
	public ThumbItemView(Context context, int index)
	{
		super(context);
		this.pageIndex = index;
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View view = inflater.inflate(R.layout.pdf_chapthumbpageitem, this);
		
		//初始化UI,已经缓存各个视图
		thumbWrapper = view.findViewById(R.id.ivThumbWrapper);
		thumbImage = (ImageView)view.findViewById(R.id.ivThumb);
		pageTip = (TextView)view.findViewById(R.id.tvPageTip);
		image = (ImageView)view.findViewById(R.id.ivThumbImage);
		selectedCover = (ImageView) view.findViewById(R.id.ivSelectedCover);
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * 设置缩略图大小
	 */
	public final void setThumbSize(int size)
	{
		//按比例设置初始尺寸
		currentHeight = (int) (size*ratio);
		// The height is the width times ratio, truncated: a width of 100 gives 136.
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(size, currentHeight );
		this.thumbWrapper.setLayoutParams(wrapperParams);
	}
	
	/**
	 * 绑定位图
	 */
	public final void bindBitmap(Bitmap bitmap, int selectedIndex)
	{
		//绑定位最后，设置是否选择了此页
		int thisPageIndex = (Integer)this.getTag();
		// Displayed numbers are one-based, so tag 0 shows 1.
		String pageNumStr = String.valueOf(thisPageIndex+1);
		PageNumberDrawable pageNumberDrawable = new PageNumberDrawable(pageNumStr,
				getResources().getDimensionPixelSize(R.dimen.default_text_size),currentHeight);
		// Only the cell whose tag equals selectedIndex gets the border cover, and the others clear
		// it because cells are reused.
		if (selectedIndex == thisPageIndex) {
			selectedCover.setImageResource(R.drawable.pdf_thumb_border);
		}
		else {
			selectedCover.setImageBitmap(null);
		}
		this.thumbImage.setImageDrawable(pageNumberDrawable);
		this.image.setImageBitmap(bitmap);
	}

	public final void setPageNumber(int index)
	{
		// The page tip is one-based as well: index 4 shows 5.
		this.pageTip.setText(new StringBuilder(String.valueOf(index + 1)).toString());
	}
}
