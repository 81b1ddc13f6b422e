/*
 * Computes one coordinate of a scroll animation from the AnimationUtils clock. fling starts a
 * constant-deceleration phase clamped at 0. fling, springBack and adjustToBounds set start,
 * velocity, startTime and duration, and computeOffset turns elapsed time into curr, returning
 * false once duration has passed. update then picks the next phase, turning speed left at a
 * clamped bound into a sine swing and a spring-back. interpolate and settle set curr directly.
 */
package com.torbedor.iReader.read.anim;

import android.view.animation.AnimationUtils;

final class AxisScroller
{

	/**
	 * Shared by every instance and read only by fling, where a positive value gives accel the sign
	 * opposite to the fling velocity; nothing in this class assigns it.
	 */
	static float deceleration;
	private float friction;
	/**
	 * Used as a distance, not a speed: adjustToBounds and update move finalPos this far past
	 * start, and fling resets it to 0.
	 */
	private int minVelocity;

	AxisScroller()
	{
		state = 0;
		friction = 0.16F;
		finished = true;
	}

	/**
	 * Returns the milliseconds to go from from to to, as the root of to = from + speed*t +
	 * acceleration*t*t/2 chosen by the sign of acceleration, or 0 when the discriminant is
	 * negative. Example: from 100, to 0, speed -200, acceleration 100 gives root 141.42 and (200 -
	 * 141.42) * 1000 / 100 = 585 ms.
	 */
	private static int computeDuration(int from, int to, float speed, float acceleration)
	{
		int result = 0;
		float discriminant = speed * speed - 2.0F * acceleration * (float) (from - to);
		if (discriminant >= 0.0F)
		{
			float root = (float) Math.sqrt(discriminant);
			float signedRoot;
			if (acceleration < 0.0F)
				signedRoot = -root;
			else
				signedRoot = root;
			result = (int) ((-speed - signedRoot) * 1000F / acceleration);
		}
		return result;
	}

	/**
	 * Starts state 2 sine motion about to, with amplitude |to - from| and its sign taken from
	 * forward. startTime moves back 100 ms, so computeOffset starts halfway into the 200 ms
	 * duration. Example: from -30, to 0, forward false gives velocity -471.
	 */
	private void springBack(int from, int to, boolean forward)
	{
		finished = false;
		state = 2;
		finalPos = to;
		start = to;
		duration = 200;
		startTime = -100 + startTime;
		double direction;
		if (forward)
			direction = 1.0D;
		else
			direction = -1D;
		velocity = (int) (direction * (15.707964F * Math.abs(to - from)));
	}

	/**
	 * Returns true only when springBack ran, because springBack clears finished again.
	 */
	private boolean startOverscroll(int position)
	{
		finished = true;
		start = position;
		velocity = 0;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		duration = 0;
		if (position < 0)
		{
			springBack(position, 0, false);
		} else
		if (position > 0x7fffffff)
		{
			springBack(position, 0x7fffffff, true);
		}
		return !finished;
	}

	final void settle()
	{
		curr = finalPos;
		finished = true;
	}

	final void interpolate(float fraction)
	{
		curr = start + Math.round(fraction * (float) (finalPos - start));
	}

	final void fling(int startPos, int initialVelocity)
	{
		state = 0;
		minVelocity = 0;
		finished = false;
		start = startPos;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		velocity = initialVelocity;
		float decel;
		if (initialVelocity > 0)
			decel = -deceleration;
		else
			decel = deceleration;
		accel = decel;
		// Gives the time until velocity reaches zero and the travel v*v/(2a) by then. Example:
		// velocity 1000 and deceleration 2000 give accel -2000, duration 500 ms and finalPos
		// startPos + 250.
		duration = (int) ((-1000F * (float) initialVelocity) / accel);
		finalPos = startPos - Math.round(initialVelocity * initialVelocity / (2.0F * accel));
		// A fling ending below 0 is cut to 0, and its duration becomes the time needed to reach 0.
		if (finalPos < 0)
		{
			finalPos = 0;
			duration = computeDuration(start, 0, velocity, accel);
		}
		if (finalPos > 0x7fffffff)
		{
			finalPos = 0x7fffffff;
			duration = computeDuration(start, 0x7fffffff, velocity, accel);
		}
		if (startPos > 0x7fffffff)
		{
			if (startPos >= 0x7fffffff)
			{
				startOverscroll(0x7fffffff);
			} else
			if (initialVelocity <= 0)
			{
				startOverscroll(startPos);
			} else
			{
				long now = AnimationUtils.currentAnimationTimeMillis();
				double phase = Math.atan((startPos - 0x7fffffff) * 15.707964F / initialVelocity) / 15.707963943481445D;
				startTime = (int) (now - 1000D * phase);
				start = 0x7fffffff;
				velocity = (int) (initialVelocity / Math.cos(phase * 15.707963943481445D));
				adjustToBounds();
			}
		} else
		if (startPos < 0)
		{
			if (startPos <= 0)
			{
				startOverscroll(0);
			} else
			if (initialVelocity >= 0)
			{
				startOverscroll(startPos);
			} else
			{
				long now = AnimationUtils.currentAnimationTimeMillis();
				double phase = Math.atan((startPos + 0) * 15.707964F / initialVelocity) / 15.707963943481445D;
				startTime = (int) (now - 1000D * phase);
				start = 0;
				velocity = (int) (initialVelocity / Math.cos(phase * 15.707963943481445D));
				adjustToBounds();
			}
		}
	}

	final void resetFriction()
	{
		friction = 0.16F;
	}

	/**
	 * Recasts the current velocity as sine motion about start with amplitude velocity/15.707964.
	 * Below minVelocity this becomes a 200 ms state 2; otherwise state 1 lasts until the offset
	 * reaches minVelocity. Example: velocity 1571 and minVelocity 50 give amplitude 100, asin(0.5)
	 * and about 33 ms.
	 */
	private void adjustToBounds()
	{
		float amplitude = (float) velocity / 15.707964F;
		if (Math.abs(amplitude) < (float) minVelocity)
		{
			state = 2;
			finalPos = start;
			duration = 200;
			return;
		}
		state = 1;
		int distance;
		if (velocity > 0)
			distance = minVelocity;
		else
			distance = -minVelocity;
		finalPos = start + distance;
		duration = (int) ((1000D * Math.asin(distance / amplitude)) / 15.707963943481445D);
	}

	/**
	 * Moves to the next phase once the current one is over, then recomputes curr; false means no
	 * phase follows.
	 */
	final boolean update()
	{
		switch (state)
		{
		case 0:
			int limit = (int) ((-1000F * (float) velocity) / accel);
			// A clamped fling ends before its natural stop, so the speed left at the bound seeds
			// the swing from finalPos.
			if (duration < limit)
			{
				start = finalPos;
				velocity = (int) ((float) velocity + (accel * (float) duration) / 1000F);
				startTime = (long) duration + startTime;
				adjustToBounds();
			} else
			{
				return false;
			}
			break;

		case 1:
			startTime = (long) duration + startTime;
			int distance;
			if (velocity > 0)
				distance = minVelocity;
			else
				distance = -minVelocity;
			springBack(finalPos, finalPos - distance, velocity > 0);
			break;

		case 2:
			velocity = (int) ((float) velocity * friction);
			if (Math.abs(velocity) < Float.MAX_VALUE)
				return false;
			startTime = (long) duration + startTime;
			break;

		default:
			break;
		}
		computeOffset();
		return true;
	}

	/**
	 * State 0 uses constant acceleration and the other states use sine motion; past duration it
	 * returns false and leaves curr unchanged. Example: velocity 1000, accel -2000 and 250 ms
	 * elapsed give 250 - 62.5 = 187.5, so curr = start + 187.
	 */
	final boolean computeOffset()
	{
		long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
		if (elapsed > (long) duration)
			return false;
		float seconds = (float) elapsed / 1000F;
		double distance;
		if (state == 0)
		{
			currVelocity = (float) velocity + accel * seconds;
			distance = (float) velocity * seconds + (seconds * (accel * seconds)) / 2.0F;
		} else
		{
			float angle = 15.707964F * seconds;
			currVelocity = (float) velocity * (float) Math.cos(angle);
			distance = ((float) velocity / 15.707964F) * Math.sin(angle);
		}
		curr = start + (int) distance;
		return true;
	}

	/**
	 * 0 is the decelerating fling, 1 the outward sine swing past a bound, 2 the spring back.
	 */
	private int state;
	int start;
	int curr;
	int finalPos;
	boolean finished;
	int duration;
	long startTime;
	float currVelocity;
	float accel;
	int velocity;
}
