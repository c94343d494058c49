/*
 * Builds the row views for the repeat box's list. getView first trims the owner's row view cache
 * and its visible index list to rows still in sight, and resets the pictures of a recycled view.
 * It then either returns a cached view, or fills a new or recycled AbsoluteLayout as a grouping
 * header, as the active row with its top layout, or as a normal row with its content layout. Tags
 * on each row hold its position, item type, top and content layouts, and pictures, which later
 * calls and other rows read back. The item and the id of each row are its position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvavex.sprat.R;
import com.garvavex.sprat.SpPicture;
import com.garvavex.sprat.SpRepeatBoxNew;

import java.util.Vector;

public final class RowAdapter extends BaseAdapter {
	final SpRepeatBoxNew owner;
	
	public RowAdapter(SpRepeatBoxNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final int getCount() {
		return SpRepeatBoxNew.getRowCount(this.owner);
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({"deprecation", "unchecked"})
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// A disposed owner gets an empty TextView, so the list still receives a non-null view.
		if (SpRepeatBoxNew.isDisposed(this.owner)) {
			view = new TextView(SpRepeatBoxNew.getActivity(this.owner));
			return view;
		}
		else {						
			boolean isGroupingHeader = false;																		

			SpRepeatBoxNew.getRowViewCache(this.owner).containsKey(position);
			
			// drop cached rows that scrolled out of sight
			if (SpRepeatBoxNew.getRowViewCache(this.owner).size() > SpRepeatBoxNew.getCacheSize(this.owner) && SpRepeatBoxNew.getListView(this.owner).getChildCount() > 0)
			{								
				// The values are copied to an array first, so entries can be removed from the
				// cache during the loop.
				Object[] coll = SpRepeatBoxNew.getRowViewCache(this.owner).values().toArray();
				
				for (int j=0; j<coll.length; j++) {		
					View cachedView = (View)coll[j];
					// Every cached view must carry an index_for_view tag, or this throws.
					int position2 = Integer.parseInt(cachedView.getTag(R.id.index_for_view).toString());				
					
					if (position2 < SpRepeatBoxNew.getListView(this.owner).getFirstVisiblePosition() || position2 > SpRepeatBoxNew.getListView(this.owner).getLastVisiblePosition()) {
						SpRepeatBoxNew.getRowViewCache(this.owner).remove(Integer.valueOf(position2));
					}
				}
			}
			
			// The visible index list is trimmed the same way once it outgrows the cache size, but
			// it keeps one row past the last visible position. For example, with rows 4 to 9 in
			// sight, index 10 stays and 11 is removed.
			if (this.owner.visibleRowIndexes.size() > SpRepeatBoxNew.getCacheSize(this.owner) && SpRepeatBoxNew.getListView(this.owner).getChildCount() > 0)
			{
				Object[] coll = this.owner.visibleRowIndexes.toArray();
				
				for (int j=0; j<coll.length; j++) {
				    int position2 = Integer.parseInt(coll[j].toString());
	    		    
					if (position2 < SpRepeatBoxNew.getListView(this.owner).getFirstVisiblePosition() || position2 > SpRepeatBoxNew.getListView(this.owner).getLastVisiblePosition() + 1) {					
						if (this.owner.visibleRowIndexes.contains(position2)) {
							// Passing an Integer object makes remove match by value; a List given
							// an int would treat it as an index.
							Integer posi = new Integer(position2);
							this.owner.visibleRowIndexes.remove(posi);
						}																	
					}
				}				
			}
			
			// When the list shows more children than the cache size but fewer than all the rows,
			// the child count is stored as the owner's row count cache.
			if (SpRepeatBoxNew.getCacheSize(this.owner) < SpRepeatBoxNew.getListView(this.owner).getChildCount() && SpRepeatBoxNew.getListView(this.owner).getChildCount() < SpRepeatBoxNew.getRowCount(this.owner))
			{
				SpRepeatBoxNew.setRowCountCache(this.owner, SpRepeatBoxNew.getListView(this.owner).getChildCount());									
			}
			
			// A recycled view's pictures are reset only when this position is not cached, not
			// queued in the rows to refresh, and not in the visible list.
			if (convertView != null && convertView.getTag(R.id.picture_children) != null && !SpRepeatBoxNew.getRowViewCache(this.owner).containsKey(position) && !SpRepeatBoxNew.getRowsToRefresh(this.owner).contains(position) && !this.owner.visibleRowIndexes.contains(position)) {
				Vector<SpPicture> pictures = (Vector<SpPicture>)convertView.getTag(R.id.picture_children);
								
				for (int f = 0; f < pictures.size(); f++) {
					SpPicture pict = pictures.get(f);
					pict.reset();					
				}				
			}
					
			if (!this.owner.visibleRowIndexes.contains(position)) {
				this.owner.visibleRowIndexes.add(position);
			}
									
			// A cached view for this position is returned as is, and every build step below is
			// skipped.
			if (SpRepeatBoxNew.getRowViewCache(this.owner).containsKey(position)) {
				convertView = (View)SpRepeatBoxNew.getRowViewCache(this.owner).get(position);
				
				view = convertView;						
			}
			else {
				AbsoluteLayout rowView;
		        AbsListView.LayoutParams params;				
				// The top and content layouts are cleared first, so a row never inherits the
				// previous row's layouts; a recycled view may set them again from its tags.
				SpRepeatBoxNew.setTopRowLayout(this.owner, (AbsoluteLayout)null);
				SpRepeatBoxNew.setContentRowLayout(this.owner, null);
				if (convertView == null) {																			
		            rowView = new AbsoluteLayout(SpRepeatBoxNew.getActivity(this.owner));
		            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		            rowView.setLayoutParams(params);
		            view = rowView;
				}			
				else {			
			        rowView = (AbsoluteLayout)convertView;														
			        if (rowView.getTag(R.id.row_view_layout) != null) {
			        	AbsoluteLayout layout = (AbsoluteLayout)rowView.getTag(R.id.row_view_layout);
			        	layout.removeAllViews();
			        	// Detaching the layout from its old parent lets it be added to a view
			        	// again, since Android throws when a child already has a parent.
			        	if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
			        	SpRepeatBoxNew.setTopRowLayout(this.owner, layout);			        	
			        }							
								
			        if (rowView.getTag(R.id.row_view_background_layout) != null) {
			        	AbsoluteLayout layout = (AbsoluteLayout)rowView.getTag(R.id.row_view_background_layout);
			        	layout.removeAllViews();
			        	if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
			        	SpRepeatBoxNew.setContentRowLayout(this.owner, layout); 
			        }
			        			        			        
			        rowView.removeAllViews();
			        			       			        							
				    view = rowView;
				}
						
				AbsoluteLayout rowl = rowView;																		
				// The cache trimming above and the active-row loop below both read the position
				// from this index_for_view tag.
				rowl.setTag(R.id.index_for_view, position);
					
				SpRepeatBoxNew.setCurrentRowIndex(this.owner, position);
				// Item type 1 is the default; it becomes 3 for a grouping header and 0 for an
				// active row that shows its top layout.
				rowl.setTag(R.id.item_type, Integer.valueOf(1));									
					
				isGroupingHeader = SpRepeatBoxNew.isGroupingHeader(SpRepeatBoxNew.getNativePeer(this.owner), position); 					
					
				if (isGroupingHeader) {					 
					rowl.addView(SpRepeatBoxNew.createRow3(this.owner, position)); 										
					rowl.setTag(R.id.item_type, Integer.valueOf(3));										
					// The header's height comes from row style 3, and the row is stored in the
					// detail row map under its position.
					SpRepeatBoxNew.getDetailRowMap(this.owner).put(position, view);															
					params = (AbsListView.LayoutParams)rowl.getLayoutParams();	
					params.height = SpRepeatBoxNew.getRowStyles(this.owner)[3].height;
					rowl.setLayoutParams(params);
				}
				else {
					// fillRowState loads cursor, indices, times and items into state, and both
					// build calls below use them.
					RepeatState state = new RepeatState(this.owner, (byte)0);
					SpRepeatBoxNew.fillRowState(state, convertView, position);   									

					if (SpRepeatBoxNew.getTopRowLayout(this.owner) == null) {
						SpRepeatBoxNew.setTopRowLayout(this.owner, new AbsoluteLayout(SpRepeatBoxNew.getActivity(this.owner)));
					}
					if (SpRepeatBoxNew.getRow1Layout(this.owner) == null) {
						SpRepeatBoxNew.setContentRowLayout(this.owner, new AbsoluteLayout(SpRepeatBoxNew.getActivity(this.owner))); 
					}																				
	   					
					AbsoluteLayout layout = null;
					AbsoluteLayout content = null;						
					SpRepeatBoxNew.setRowViews(this.owner, new ViewList());
					
					// When the owner has a top row, the active row shows its top layout and only
					// tags its content layout; all other rows show their content layout.
					if (SpRepeatBoxNew.getActiveRow(this.owner) == position && SpRepeatBoxNew.hasTopRow(this.owner)) {
						// collapse other rows that still show their top layout
						for (int i = 0; i < SpRepeatBoxNew.getListView(this.owner).getChildCount(); i++) {
							View child = SpRepeatBoxNew.getListView(this.owner).getChildAt(i); 
																				
							// Any other child tagged type 0 is emptied, marked type 1 and given
							// back the content layout from its tag, so this row is the only shown
							// child left with type 0.
							if (child.getTag(R.id.item_type) != null && ((Integer)child.getTag(R.id.item_type)).intValue() == 0) {						
								AbsoluteLayout row2 = (AbsoluteLayout)child;
								int rowPosition = ((Integer)row2.getTag(R.id.index_for_view)).intValue();						
								
								if (position != rowPosition) {
									row2.removeAllViews();
									row2.setTag(R.id.item_type, Integer.valueOf(1));										
									
									AbsoluteLayout als = (AbsoluteLayout)row2.getTag(R.id.row_view_background_layout);
									if (als.getParent() != null)
										((ViewGroup)als.getParent()).removeView(als);
									
									row2.addView(als);
								}							
							}
						}																																	

						SpRepeatBoxNew.notifySelectedRow(SpRepeatBoxNew.getNativePeer(this.owner), position, false); 					
						SpRepeatBoxNew.fireOnRowRender(SpRepeatBoxNew.getNativePeer(this.owner), position);						
									
						layout = this.owner.buildTopRow(position, state.cursor, state.indices, state.times, state.items);
						rowView.setTag(R.id.row_view_layout, layout);
							
						// The top layout may still belong to another view, so it is detached
						// before it is added below.
						if (layout.getParent() != null) {
							((ViewGroup) layout.getParent()).removeView(layout); 
						}
							
						content = SpRepeatBoxNew.buildContentRow(this.owner, position, state.cursor, state.indices, state.times, state.items);
							
						rowView.setTag(R.id.row_view_background_layout, content);
						rowView.setTag(R.id.item_type, Integer.valueOf(0));
												
						rowView.addView(layout);
						SpRepeatBoxNew.attachRowLayouts(this.owner, rowView, layout, content);
						rowView.setOnTouchListener(SpRepeatBoxNew.getRowTouchListener(this.owner));
						rowView.setOnClickListener(SpRepeatBoxNew.getRowClickListener(this.owner));
						rowView.setOnLongClickListener(SpRepeatBoxNew.getRowLongClickListener(this.owner));							
						// The row takes the height of the layout it shows: the top layout here,
						// and the content layout in the other branch.
						params = (AbsListView.LayoutParams)rowl.getLayoutParams();																										
						params.height = layout.getLayoutParams().height;
						rowl.setLayoutParams(params);						
					}						
					else {	
						SpRepeatBoxNew.fireOnRowRender(SpRepeatBoxNew.getNativePeer(this.owner), position);	
							
						// The top layout is built and tagged even when it is not shown, so a
						// recycled view can take it back from the row_view_layout tag.
						if (SpRepeatBoxNew.hasTopRow(this.owner)) {
							layout = this.owner.buildTopRow(position, state.cursor, state.indices, state.times, state.items);		
						}
							
						content = SpRepeatBoxNew.buildContentRow(this.owner, position, state.cursor, state.indices, state.times, state.items);	   

						rowView.addView(content); 						
						rowView.setTag(R.id.row_view_background_layout, content);
							
						if (SpRepeatBoxNew.hasTopRow(this.owner)) rowView.setTag(R.id.row_view_layout, layout);
							
						SpRepeatBoxNew.attachRowLayouts(this.owner, rowView, layout, content);
						rowView.setOnTouchListener(SpRepeatBoxNew.getRowTouchListener(this.owner));	
						rowView.setOnClickListener(SpRepeatBoxNew.getRowClickListener(this.owner));
						rowView.setOnLongClickListener(SpRepeatBoxNew.getRowLongClickListener(this.owner));							
						params = (AbsListView.LayoutParams)rowl.getLayoutParams();								
						params.height = content.getLayoutParams().height;
						rowl.setLayoutParams(params);						
					}																																																
				}																																
									
				// Pictures tagged on the row have their updates suppressed while the owner is
				// scrolling, and are then refreshed.
				Vector<SpPicture> pictures = (Vector<SpPicture>)rowl.getTag(R.id.picture_children);
				
				if (pictures != null) {
					for (int i = 0; i < pictures.size(); i++) {
						SpPicture pict = pictures.get(i);
						pict.setUpdateSuppressed(SpRepeatBoxNew.isScrolling(this.owner));
						pict.refresh();
					}						
				}
				
				if (!isGroupingHeader) this.owner.visibleRowIndexes.contains(position);									
	  													
				if (!isGroupingHeader) {
					// The holder of this row's views goes into the plain view tag, and the owner's
					// row view list is cleared for the next row.
					view.setTag(SpRepeatBoxNew.getRowViewsHolder(this.owner));
					SpRepeatBoxNew.setRowViews(this.owner, (ViewList)null);	
				}						

				// When action buttons are shown, they are added on top of whatever layout the row
				// holds.
				if (SpRepeatBoxNew.showsActionButtons(this.owner)) {
					rowl.addView(SpRepeatBoxNew.createRowView(this.owner, position)); 
				}					
			}
		}						
		
		return view;	
	}
	
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
