package clock.widget

/**
 * 通知有时间更新
 */
interface TimeListener {
	/**
	 * 秒数变化时回调
	 */
	fun onTimeChanged(timeMillis: Long)
}
