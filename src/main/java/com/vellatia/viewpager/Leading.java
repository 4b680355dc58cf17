/*
 * Runs a full-screen set of three swipeable pages inflated once in onCreate; the adapter adds and
 * removes those same views in the pager, a listener recolors three tab labels to mark the current
 * page, and the button on the third page closes this activity and opens MainActivity. Back goes to
 * the home screen and ends the process.
 */
package com.vellatia.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellatia.R;
import com.vellatia.clickarea.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class Leading extends Activity
{

	private ViewPager viewPager;  //对应的viewPager

	private List<View> pageViews;//View数组

	private TextView tabTextView1;

	private TextView tabTextView2;

	private TextView tabTextView3;

    private ImageButton startButton;

	@Override

	public void onBackPressed() {
		// Back brings the home screen forward, finishes this activity and then ends the whole
		// process with System.exit(0).
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.addCategory(Intent.CATEGORY_HOME);
		startActivity(it);
		finish();
		System.exit(0);
	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so the title bar is removed
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leading);

		tabTextView1=(TextView) findViewById(R.id.textView11);

		tabTextView2=(TextView) findViewById(R.id.textView12);

		tabTextView3=(TextView) findViewById(R.id.textView13);

		viewPager=(ViewPager) findViewById(R.id.viewpager);

		pageViews=new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		// The third page is kept in its own variable because the start button is looked up in it,
		// not in the activity's layout.
		View view3=inflater.inflate(R.layout.lay3, null);

		pageViews.add(inflater.inflate(R.layout.lay1, null));//add two view,layout1 and layout2
		pageViews.add(inflater.inflate(R.layout.lay2, null));
		pageViews.add(view3);
		try {
			viewPager.setAdapter(new PageAdapter(pageViews));
			viewPager.setOnPageChangeListener(new PageChangeListener());
		}
		catch(NullPointerException e){}


        startButton = (ImageButton)view3.findViewById(R.id.imageButton1);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first drops this screen from the back stack, so Back from MainActivity
                // does not return here.
                Intent intent = new Intent(Leading.this, MainActivity.class);
                Leading.this.finish();
                Log.i("ViewPager Star_Btn", "onClick");
                startActivity(intent);
            }
        });
	}


    /**
     * Serves the three pre-inflated views in list order; each view is its own key object, which
     * isViewFromObject matches by identity.
     */
    final class PageAdapter extends PagerAdapter

    {

		public List<View> views;

		public PageAdapter(List<View> views)

		{

			this.views=views;

		}


		@Override
		public final int getCount()
		{
            return views.size();

		}

		/**
		 * Adds the page at child index 0 and returns the same view as the key used by
		 * isViewFromObject and destroyItem.
		 */
		@Override
		public final Object instantiateItem(View container, int position)//first show view element

		{

			((ViewPager) container).addView(views.get(position), 0);

			return views.get(position);

		}

		@Override
		public final boolean isViewFromObject(View view, Object object)

		{
            return view == object;

		}


		@Override
		public final void destroyItem(View container, int position, Object object)//destroy view element

		{

			((ViewPager) container).removeView(views.get(position));


		}

	}

	final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public final void onPageSelected(int position)

		{
			// Highlights the selected page's label in rgb(204, 255, 102) and greys the other two;
			// positions beyond 2 change nothing.
			switch(position)
			{
				case 0:
					tabTextView1.setTextColor(Color.rgb(204, 255, 102));

				tabTextView2.setTextColor(Color.LTGRAY);

				tabTextView3.setTextColor(Color.LTGRAY);
				break;

				case 1:

					tabTextView1.setTextColor(Color.LTGRAY);

					tabTextView2.setTextColor(Color.rgb(204, 255, 102));

					tabTextView3.setTextColor(Color.LTGRAY);
					break;

				case 2:

					tabTextView1.setTextColor(Color.LTGRAY);

					tabTextView2.setTextColor(Color.LTGRAY);

					tabTextView3.setTextColor(Color.rgb(204, 255, 102));
					break;

				default:
					break;


			}

		}

	}

}
