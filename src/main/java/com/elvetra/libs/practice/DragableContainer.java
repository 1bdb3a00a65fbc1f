/*
 * Lays out DragItem views in rows of horizontal LinearLayouts, starting a new row when a row's
 * accumulated item width reaches the row width. Each placement adds an invisible item and waits
 * for its first global layout to learn its width, then keeps it or removes it, starts a new row
 * and retries. The next item is placed only from that callback, so items go one at a time.
 * currentRow, currentRowWidth, rows and items are shared by these chains, and resetRows clears
 * them so pending callbacks return without acting. addItemsToRows builds centred rows and then
 * recreates every item in realLayout.
 */
package com.elvetra.libs.practice;

import app.text.StringUtils;
import app.kit.widget.drag.DragItem;
import app.kit.widget.drag.MoveEndListener;
import app.kit.widget.drag.RowLayoutListener;
import app.kit.widget.drag.DragableListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DragableContainer extends LinearLayout{
	
	public ArrayList<DragItem> items;
	public ArrayList<LinearLayout> rows;
	public LinearLayout currentRow;
	/**
	 * Sum of getItemWidth over the items kept in currentRow.
	 */
	public float currentRowWidth = 0f;
	public final Context context;
	public Handler handler;
	public DragableListener dragableListener;
	
	/**
	 * Walked by addPendingItem; must be set before it is called.
	 */
	public ArrayList<DragItem> pendingItems;
	public boolean running = false;
	public RelativeLayout realLayout;
	
	public DragableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		resetRows();
	}
	
	public void moveItemToRow(final DragItem item, final Handler startHandler, final Handler endHandler){
		if(currentRow == null){
			startNewRow(false);
		}
		// An invisible copy with ID -1 that reserves the place the real item is animated into.
		final DragItem moved = new DragItem(context, -1);
		moved.setText(item.getText());
		moved.setVisibility(View.INVISIBLE);
		
		currentRow.addView(moved);
		
		moved.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						moved.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						
						// If rows were reset before layout, the callback returns without placing
						// the placeholder.
						if(currentRow == null || !rows.contains(moved.getParent()))
							return;
						
						int[] location = new int[2];
						moved.getLocationInWindow(location);
						
						// In a 300 px row holding 250 px of items, an 80 px item makes 330, so it
						// moves to a new row. A row's only child is kept even when too wide, or
						// wrapping would never end.
						currentRowWidth += moved.getItemWidth();
						
						if(currentRowWidth >= currentRow.getWidth() && currentRow.getChildCount() > 1){
							
							currentRowWidth = 0f;
							
							currentRow.removeView(moved);
							startNewRow(false);
							moveItemToRow(item, startHandler, endHandler);
						} else {
							
							items.add(moved);
							
							item.placeholder = moved;
							item.parentLayout = currentRow;
							
							// Start and target are window coordinates and translations are
							// measured from the item's origin, so the item travels from where it
							// is to the placeholder.
							int[] start = new int[2];
							item.getLocationInWindow(start);
							item.startX = start[0];
							item.startY = start[1];
							
							// animate the item from where it is now to the placeholder's position
							AnimatorSet set = new AnimatorSet();
							set.playTogether(
									ObjectAnimator.ofFloat(item, View.TRANSLATION_X, start[0] - item.originX, location[0] - item.originX),
									ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, start[1] - item.originY, location[1] - item.originY)
							);
							set.addListener(new MoveEndListener(item, endHandler));
							set.setDuration(200L).start();
							
							moved.setDuplicateItem(item);
							// startHandler gets message 0 as the 200 ms animation starts;
							// endHandler is reached through MoveEndListener.
							startHandler.sendEmptyMessage(0);
						}
					}
		});
	};
	
	/**
	 * The item at position index shows texts.get(indices.get(index)), so indices needs an entry
	 * for every position up to texts.size() - 1.
	 */
	@SuppressLint("NewApi")
	public void addItemsToRows(final int index, final List<Integer> indices, final List<String> texts){
		if(currentRow == null){
			startNewRow(true);
		}
		
		final DragItem item = new DragItem(context, index);
		item.setText(texts.get(indices.get(index)));
		item.setVisibility(View.INVISIBLE);
		
		item.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						
						if(currentRow == null || !rows.contains(item.getParent()))
							return;
						
						currentRowWidth += item.getItemWidth();
						
						if(currentRowWidth >= currentRow.getWidth() && currentRow.getChildCount() > 1){
							
							currentRowWidth = 0f;
							
							currentRow.removeView(item);
							startNewRow(true);
							addItemsToRows(index, indices, texts);
						} else {
							
							items.add(item);
							
							// After the last position, each row item's window location is read and
							// a DragItem with the same ID, text and dragableListener is added to
							// realLayout, with a RowLayoutListener given the old item and that
							// location; items then holds these copies.
							if(index == texts.size() - 1){
								// rebuild all items as draggable copies in the real layout
								
								final DragItem lastItem = item;
								
								ArrayList<DragItem> oldItems = items;
								items = new ArrayList<>();
								
								for(final DragItem oldItem : oldItems){
									int[] location = new int[2];
									oldItem.getLocationInWindow(location);
									
									final DragItem newItem = new DragItem(context, oldItem.getID());
									newItem.setText(oldItem.getText());
									newItem.setDragableListener(dragableListener);
									
									newItem.getViewTreeObserver().addOnGlobalLayoutListener(
												new RowLayoutListener(DragableContainer.this, lastItem, newItem, location, oldItem)
									);
									
									realLayout.addView(newItem);
									items.add(newItem);
								}
							} else {
								addItemsToRows(index + 1, indices, texts);
							}
						}
					}
		});
		
		currentRow.addView(item);
	}
	
	/**
	 * Returns an empty string when there are no items or the argument is null. The argument is
	 * only checked for a space: if it has one, " " is passed to StringUtils.newBuilder with the
	 * text so far before each item text is appended. The result is trimmed.
	 */
	public String joinItemTexts(String charsequence){
		String texts = "";
		
		if(items == null || items.size() == 0 || charsequence == null){
			return "";
		}
		
		for(DragItem item : items){
			if(charsequence.contains(" ")){
				texts = StringUtils.newBuilder(texts, " ").append(item.getText()).toString();
			} else {
				texts = StringUtils.newBuilder(texts).append(item.getText()).toString();
			}
		}
		
		return texts.trim();
	}
	
	/**
	 * Rows fill the width and take a top margin from a dimension resource; clipChildren is off so
	 * translated children can draw outside the row.
	 */
	public void startNewRow(boolean center){
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.margin_line_listening_test),
				0, 0);
		
		currentRow = new LinearLayout(context);
		currentRow.setLayoutParams(mp);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		currentRow.setClipChildren(false);
		rows.add(currentRow);
		
		addView(currentRow);
		
		currentRowWidth = 0f;
		
		if(center)
			currentRow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Entries whose duplicate's status is not 1 are skipped at once. Each other entry gets an
	 * invisible copy placed as above, linked to the duplicate both ways, before the next index.
	 * Past the end, it sends message 0 to handler if one is set and clears running.
	 */
	public void addPendingItem(final int index){
		if(currentRow == null){
			startNewRow(false);
		}
		if(index >= pendingItems.size()){
			
			if(handler != null)
				handler.sendEmptyMessage(0);
			running = false;
			return;
		} else {
			
			final DragItem pending = pendingItems.get(index);
			if(pending.getDuplicateItem().getStatus() != 1){
				addPendingItem(index + 1);
			} else {
				
				final DragItem item = new DragItem(context, -1);
				item.setText(pending.getText());
				item.setVisibility(View.INVISIBLE);
				
				
				item.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								if(currentRow == null || !rows.contains(item.getParent())){
									return;
								}
								
								currentRowWidth += item.getItemWidth();
								
								if(currentRowWidth >= currentRow.getWidth() && currentRow.getChildCount() > 1){
									
									currentRowWidth = 0f;
									
									currentRow.removeView(item);
									startNewRow(false);
									addPendingItem(index);
								} else {
									items.add(item);
									item.setDuplicateItem(pending.getDuplicateItem());
									pending.getDuplicateItem().setDuplicateItem(item);
									
									addPendingItem(index+1);
								}
							}
				});
				
				currentRow.addView(item);
			}
		}
	}
	
	/**
	 * The constructor calls this so the lists exist before any placement.
	 */
	public void resetRows(){
		removeAllViews();
		items = new ArrayList<DragItem>();
		rows = new ArrayList<LinearLayout>();
		currentRow = null;
	}
	
	public RelativeLayout getRealLayout() {
		return realLayout;
	}

	public void setDragableListener(DragableListener dragableListener) {
		this.dragableListener = dragableListener;
	}
	
	public void setRealLayout(RelativeLayout realLayout) {
		this.realLayout = realLayout;
	}
	
}
