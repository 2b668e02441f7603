/*
 * Callback receiving three rotation angles, alpha, beta and gamma, as floats.
 */
package cn.zalnotix.shiji.widgets;

interface OnRotateListener {

	void onRotate(float alpha, float beta, float gamma);

}
