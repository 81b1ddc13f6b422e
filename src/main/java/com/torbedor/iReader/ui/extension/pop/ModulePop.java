/*
 * Hosts a bar of module buttons at the bottom of a pop. setActivity must run first. It builds an
 * AliquotLinearLayout_EX from ModuleConfig's modules, anchors it at the bottom and registers it
 * with the PopupManager singleton. dismissSlideOut later unregisters the bar before the base
 * slide-out runs. Between those calls, updateModules rewrites the labels of the buttons at indexes
 * 1 and 3 from a selection count, and setModuleListener passes button events on to a
 * BookshelfItemListener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.gallery.ModuleConfig;
import com.torbedor.iReader.ui.extension.pop.gallery.PopupManager;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

public final class ModulePop extends BasePop 
{
    // --------- Constructors ---------

	public ModulePop(Context context) 
	{
		super(context);
	}
	
    // --------- Pop related methods ---------

	@Override
	public final void setActivity(Activity activity) 
	{
		super.setActivity( activity );
		
    	// Every call builds, adds and registers a new bar, with menu_bg behind its buttons.
    	container = new AliquotLinearLayout_EX(getContext());
    	((AliquotLinearLayout_EX)container).initModulesButton(ModuleConfig.getModules(), R.drawable.menu_bg,  true );
    	
    	setId(98989898);
		
		// Assign listeners.
    	setOnTouchListener(new ModuleTouchListener(this));
		
		// Anchor the module bar at the bottom of the pop.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        addView(container, localLayoutParams);
        
        // This registration is undone in dismissSlideOut, so the two calls must stay paired.
        PopupManager.getInstance().register((AliquotLinearLayout_EX) container);
	}

	public final void setModuleListener(BookshelfItemListener l) 
	{
		// When no bar exists yet the listener is dropped rather than stored, so call this after
		// setActivity.
		if( (AliquotLinearLayout_EX) container != null )
		{
			((AliquotLinearLayout_EX) container) .setListener_Module(l);
		}
	}
	
	@Override
	public final boolean handleTouch(MotionEvent event) 
	{
		// Returning false leaves every touch event unconsumed.
		return false;
	}

	
	public final void updateModules(int total, int count)
	{
		// Button 1's label is rebuilt from the Classification_move string and the selection count.
		BookshelfItem item = ((AliquotLinearLayout_EX) container).getModule( 1 );
		item.name = ModuleConfig.getModuleLabel(AppContext.getString( R.string.Classification_move ), count );

		BookshelfItem selectItem = ((AliquotLinearLayout_EX) container).getModule( 3 );
		// With total 5 and count 5 the button offers cancel-select-all. With total 5 and count 2
		// it offers select-all. With total 0 and count 0 it offers select-all and is then disabled
		// below.
		if( total == count && count != 0 )
		{
			selectItem.name = AppContext.getString( R.string.public_cancel_select_all );
		}
		else
			selectItem.name = AppContext.getString( R.string.public_select_all );
		
		if( total == 0 )
		{
			((AliquotLinearLayout_EX) container).disableButton( selectItem.id );
		}

		((AliquotLinearLayout_EX) container).updateModuleButton_TH( item );
		((AliquotLinearLayout_EX) container).updateModuleButton_TH( selectItem );
	}
	
	

	
	@Override
	public final synchronized void dismissSlideOut()
	{
		// Unregister before the base slide-out, mirroring the register in setActivity.
		PopupManager.getInstance().unregister((AliquotLinearLayout_EX) container);
		super.dismissSlideOut();
	}
	
	
	public final AliquotLinearLayout_EX getButtonBar(  )
	{
		// Returns the bar that setActivity built.
		return (AliquotLinearLayout_EX) container;
	}

}
