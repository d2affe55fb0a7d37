/*
 * Holds one drifting sprite: its position, size, fall speed, sideways angle, rotation and a bitmap
 * scaled to its size. The two createFlake factories build a flake either at a random spawn point
 * chosen by FALL_DIRECTION or at a given x and y. Restart re-randomizes an existing flake for
 * reuse without rescaling its bitmap. Both factories look up scaled bitmaps in the static
 * bitmapMap keyed by width, but each call first replaces it with an empty map, so every new flake
 * scales its own copy.
 */
package com.alvilio.helpers;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {
	public float x, y;
	public float speed;
	public int width, height;
	public float angle;
	public float offset = 0f;
	public Bitmap bitmap;
	public static HashMap<Integer, Bitmap> bitmapMap;
	public float rotation;
	public float rotationSpeed;

	/**
	 * FALL_DIRECTION 1 to 8 picks the spawn area; any other value keeps the on-screen position set
	 * just before the switch. Size and speed are both multiplied by m_sizeOfCanvas.
	 */
	public static Flake createFlake(float m_width, float m_height, Bitmap bitmap,
			int FALL_DIRECTION, int speed, int size, int density, float m_sizeOfCanvas) {
		Flake flake = new Flake();
		bitmapMap = new HashMap<>();

		// Width is the scaled size plus 0 to 20 px of jitter, truncated: size 30 at scale 1.5
		// gives 45 to 64.
		flake.width = (int) (size * m_sizeOfCanvas + (float) Math.random() * 20);
		// ratio is the longer bitmap side over the shorter, so it is at least 1 and height is
		// never below width. A 100x50 bitmap gives ratio 2, so width 50 yields height 100.
		float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
		if(ratio < 1)
			ratio = (float) bitmap.getWidth() / bitmap.getHeight();

		flake.height = (int)(flake.width * ratio);

		// The int cast truncates toward zero, so random*4-2 in [-2, 2) gives -1, 0 or 1, with 0
		// twice as likely. Density 20 halves that to -0.5, 0 or 0.5. Other densities use [-3, 2)
		// for -2 to 1.
		if (density == 20){
			flake.angle = (int) (Math.random() * 4 - 2);
			flake.angle = flake.angle / 2;
		}else if(density==60){
			flake.angle = (int) (Math.random() * 4 - 2);
		}else{
			flake.angle = (int) (Math.random() * 5 - 3);
		}

		flake.y = (float) Math.random() * (m_height - flake.width);
		flake.x = (float) Math.random() * (m_width - flake.width);

		// Cases 1 and 2 move the band half a screen up or down; 3 and 4 start x half a screen left
		// or right. Cases 5 to 8 spread y over 4/3 of the width, centred on 0 or on m_height. At
		// m_width 1080, y spans -720 to 720 around that centre.
		switch (FALL_DIRECTION) {
			case 1:
				flake.y = (float) Math.random() * (m_height - flake.width) - m_height/2f;
				flake.x = (float) Math.random() * (m_width - flake.width);
				break;
			case 2:
				flake.y = (float) Math.random() * (m_height - flake.width) + m_height/2f;
				flake.x = (float) Math.random() * (m_width - flake.width);
				break;
			case 3:
				flake.y = (float) Math.random() * (m_height - flake.width);
				flake.x = (float) Math.random() * (flake.width + m_width) - m_width/2f;
				break;
			case 4:
				flake.y = (float) Math.random() * (m_height - flake.width);
				flake.x = (float) Math.random() * (flake.width + m_width) + m_width/2f;
				break;
			case 5:
				flake.y = (float) Math.random() * (m_width + m_width/3f) - (m_width + m_width/3f) / 2f;
				flake.x = (float) Math.random() * m_height - m_height/2f;
				break;
			case 6:
				flake.y = (float) Math.random() * (m_width + m_width/3f) - (m_width + m_width/3f) / 2f + m_height;
				flake.x = (float) Math.random() * m_height - m_height/2f + m_width;
				if (flake.y < m_height) {
					flake.x += m_height/2f + size;
				}
				break;
			case 7:
				flake.y = (float) Math.random() * (m_width + m_width/3f) - (m_width + m_width/3f) / 2f;
				flake.x = (float) Math.random() * m_height - m_height/2f + m_width;
				break;
			case 8:
				flake.y = (float) Math.random() * (m_width + m_width/3f) - (m_width + m_width/3f) / 2f + m_height;
				flake.x = (float) Math.random() * m_height - m_height/4f;
				if (flake.y < m_height - size*2) {
					flake.x = -Math.abs(Math.abs(flake.x) + flake.width*2);
				}
				break;
		}

		// offset lands in -30 to 30 and rotationSpeed in 90 to 270. speed adds 0 to 150 to the
		// scaled base.
		flake.offset = (float) Math.random() * 60f - 30f;
		flake.rotation = (float) Math.random() * 90f + 45f;		//45-135
		flake.rotationSpeed = (float) Math.random() * 180f + 90f;
		flake.speed = speed * m_sizeOfCanvas + (float) Math.random() * 150;

		// bitmaps will be floating around in different sizes,
		// so lets keep them in hashmap
		flake.bitmap = bitmapMap.get(flake.width);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		return flake;
	}

	/**
	 * Uses the same sizing and motion as above, but places the flake at the given x and y with no
	 * FALL_DIRECTION.
	 */
	static Flake createFlake(Bitmap bitmap, float x, float y, int speed,
			int size, int density, float m_sizeOfCanvas) {
		Flake flake = new Flake();
		bitmapMap = new HashMap<>();
		flake.offset = (float) Math.random() * 60f - 30f;
		
		flake.width = (int) (size * m_sizeOfCanvas + (float) Math.random() * 20);
		float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
		if(ratio < 1)
			ratio = (float) bitmap.getWidth() / bitmap.getHeight();
		
		flake.height = (int)(flake.width * ratio);

		if (density == 20){
			flake.angle = (int) (Math.random() * 4 - 2);
			flake.angle = flake.angle / 2;
		}else if(density==60){
			flake.angle = (int) (Math.random() * 4 - 2);
		}else{
			flake.angle = (int) (Math.random() * 5 - 3);
		}
		
		flake.x = x;
		flake.y = y;
		flake.speed = speed * m_sizeOfCanvas + (float) Math.random() * 150;
		flake.rotation = (float) Math.random() * 90f + 45f;		//45-135
		flake.rotationSpeed = (float) Math.random() * 180f + 90f;
		
		// bitmaps will be floating around in different sizes,
		// so lets keep them in hashmap
		flake.bitmap = bitmapMap.get(flake.width);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		return flake;
	}

	/**
	 * Re-randomizes size, spawn position and motion for reuse. Width jitter is up to 40 px here,
	 * against 20 at creation. FALL_DIRECTION picks the spawn area, as in createFlake.
	 */
	public void Restart(int m_width, int m_height, int FALL_DIRECTION, int speed, int size, Bitmap b, float m_sizeOfCanvas) {
		width = (int)(size * m_sizeOfCanvas + (float) Math.random() * 40);
		// ratio comes from the flake's current bitmap, which is not rescaled here, so the new
		// width and height can differ from its pixel size.
		float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
		if(ratio < 1)
			ratio = (float) bitmap.getWidth() / bitmap.getHeight();

		height = (int)(width * ratio);

		offset = (float) Math.random() * 60f - 30f;
		switch (FALL_DIRECTION)
		{
		// Case 1 puts y in [-2*height, -height), wholly above the top. Case 2 puts it in
		// [m_height+height, m_height+2*height), below the bottom.
		case 1:
			y=(float) Math.random() * height - (height*2);
			x=(float) Math.random() * (m_width-width);
			break;
		case 2:
			y=height + (float) Math.random() * height + m_height;
			x=(float) Math.random() * (m_width-width);
			break;
		case 3:
			y=(float) Math.random() * m_height;
			// m_width/4 is integer division. y is nudged half a flake inward near the top and
			// bottom edges.
			x=(float) Math.random() * width - (m_width/4);
			if(y < height/2)
				y += (height/2);
			if(y > m_height - height)
				y -= (height/2);
			
			break;
		case 4:
			y=(float) Math.random() * m_height;
			x=(float) Math.random() * width + m_width;
			if(y < height/2)
				y += (height/2);
			if(y > m_height - height)
				y -= (height/2);
			break;
		case 5:
			// The thirds and halves here are integer divisions: m_width 1080 gives y in [-720,
			// 720). When y is at least 0, x is pushed left of -2*width.
			y=(float) Math.random() * (m_width + (m_width / 3)) - ((m_width + (m_width / 3)) / 2);
			Log.e("Y", String.valueOf(y));
			x=(float) Math.random() * m_height - (m_height/2);
			if(y >= 0)
			{
				x=-Math.abs(Math.abs(x)+width*2);
				Log.e("X", String.valueOf(x));
			}
			break;
		case 6:
			y=(float) Math.random() * (m_width / 3 + m_width) - ((m_width / 3 + m_width) / 2) + m_height;
			x=(float) Math.random() * m_height - (m_height/2) + m_width;
			if(y < m_height)
			{
				x += (m_height/2) + size;
			}
			break;
		case 7:
			y=(float) Math.random() * (m_width / 3 + m_width) - ((m_width / 3 + m_width) / 2);
			x=(float) Math.random() * m_height - (m_height/2) + m_width;
			if(y > 0)
			{
				x += m_width;
			}
			break;
		case 8:
			y=(float) Math.random() * (m_width + (m_width / 3)) - ((m_width + (m_width / 3)) / 2) + m_height;
			x=(float) Math.random() * m_height - (m_height/4);
			if(y < m_height)
				x=-Math.abs(x + (float) size);
			break;
		}

		rotation = (float) Math.random() * 90f + 45f;		//45-135
		rotationSpeed = (float) Math.random() * 180f + 90f;
		this.speed = speed * m_sizeOfCanvas + (float) Math.random() * 150;
	}
}
