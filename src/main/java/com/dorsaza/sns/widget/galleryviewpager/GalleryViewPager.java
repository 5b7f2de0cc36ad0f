package com.dorsaza.sns.widget.galleryviewpager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager that swipes only when the current TouchImageView allows paging, or sits at an edge and the
 * finger moves outward.
 */
public class GalleryViewPager extends ViewPager{
	
	/**
	 * Must be non-null before any touch event arrives. Both touch handlers dereference it
	 * unconditionally.
	 */
	public TouchImageView mCurrentView;
	PointF last;
	public GalleryViewPager ( Context context ) {
		super( context );
	}
	public GalleryViewPager ( Context context, AttributeSet attrs ){
		super( context, attrs );
	};


	/**
	 * Sets the position of the latest touch, so we know in which direction the
	 * user is moving their finger.
	 */
	private float[] handleMotionEvent ( MotionEvent event )
	{
		final int action = event.getAction();
		switch ( action & MotionEvent.ACTION_MASK )
		{
			case MotionEvent.ACTION_DOWN:
				// last is set only on DOWN. MOVE and UP differences are therefore measured from
				// the down point, not the previous move. For example, down at x=300 and move to
				// x=250 gives -50.
				last = new PointF( event.getX( 0 ), event.getY( 0 ) );
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				PointF curr = new PointF( event.getX( 0 ), event.getY( 0 ) );
				float[] differenceXY = { curr.x - last.x, curr.y - last.y };
				return differenceXY;
		}
		// Returns null for DOWN, CANCEL and pointer events.
		return null;

	}

	/**
	 * This lets us know which "side" the ImageView thinks we've touched as far
	 * as a view pager swipe.
	 */
	@Override
	public boolean onTouchEvent ( MotionEvent event )
	{
		// the pager always gets to see the up event
		if ( ( event.getAction() & MotionEvent.ACTION_MASK ) == MotionEvent.ACTION_UP )
		{
			// UP is always forwarded so the pager can end a drag and settle on a page, even when
			// the image view kept the gesture.
			super.onTouchEvent( event );

		}

		boolean value = false;
		float[] difference = handleMotionEvent( event );

		if ( mCurrentView.pagerCanScroll() )
		{
			// we can scroll

			value = super.onTouchEvent( event );
		}
		else if ( difference != null && mCurrentView.onRightSide
				&& difference[0] < 0 )
		{
			// we want to slide left and be shown the next image
			value = super.onTouchEvent( event );
		}
		else if ( difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0 )
		{
			// we slide right so we want the previous image

			value = super.onTouchEvent( event );
		}
		else if ( difference == null
				&& ( mCurrentView.onLeftSide || mCurrentView.onRightSide ) )
		{

			// DOWN is passed through only at an edge, so the pager has a start point if the drag
			// later turns outward.
			value = super.onTouchEvent( event );
		}

		// false leaves the event to the child view.
		return value;

	}

	/**
	 * Does basically the same thing as onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent ( MotionEvent event )
	{
		// the pager always gets to see the up event
		if ( ( event.getAction() & MotionEvent.ACTION_MASK ) == MotionEvent.ACTION_UP )
		{
			super.onInterceptTouchEvent( event );

		}

		// Uses the same rules as onTouchEvent. Returning true takes the rest of the gesture away
		// from the image view.
		boolean value = false;
		float[] difference = handleMotionEvent( event );

		if ( mCurrentView.pagerCanScroll() )
		{
			// we can scroll
			try
			{
				// If super throws IllegalArgumentException, value stays false and the event is not
				// intercepted.
				value = super.onInterceptTouchEvent( event );
			}
			catch ( IllegalArgumentException e )
			{
				e.printStackTrace();

			}
		}
		else if ( difference != null && mCurrentView.onRightSide
				&& difference[0] < 0 )
		{
			// we want to slide left and be shown the next image
			value = super.onInterceptTouchEvent( event );
		}
		else if ( difference != null && mCurrentView.onLeftSide
				&& difference[0] > 0 )
		{
			// we slide right so we want the previous image

			value = super.onInterceptTouchEvent( event );
		}
		else if ( difference == null
				&& ( mCurrentView.onLeftSide || mCurrentView.onRightSide ) )
		{

			value = super.onInterceptTouchEvent( event );
		}

		return value;

	}
}
