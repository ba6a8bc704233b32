package se.pellaza.bontz4j.model;

/**
 * A moving game object, ready to perform updates.
 * 
 */
public class MovingGameObject extends GameObject {
	/** The speed of the moving object. */
	private float m_speed;
	/** The time of the last check of movement. */
	private long m_timeForLastMovementCheck;

	/**
	 * @return the current speed of the moving object.
	 */
	public float getSpeed() {
		return m_speed;
	}

	/**
	 * Sets the speed of the moving object.
	 * 
	 * @param speed the new speed.
	 */
	public void setSpeed(float speed) {
		m_speed = speed;
	}

	/**
	 * @return the time for the last movement check for this object.
	 */
	public long getTimeForLastMovementCheck() {
		return m_timeForLastMovementCheck;
	}

	/**
	 * moveDistance measures from this tick, so set it whenever a new movement segment starts.
	 */
	public void setTimeForLastMovementCheck(long startTimeForLastMovement) {
		m_timeForLastMovementCheck = startTimeForLastMovement;
	}

	/**
	 * Get the distance traveled from the beginning of the movement till now(for this segment)
	 * @param ticks the current tick count.
	 * @return the distance traveled since the last movement check.
	 */
	public float moveDistance(long ticks) {
		// Elapsed ticks times speed, computed in float. For example, last check 100, ticks 130 and
		// speed 0.5 give 15.0.
		return ((ticks - m_timeForLastMovementCheck) * m_speed);
	}
}
