/*
 * Receives a view's id with its new and old width and height.
 */
package hapc.Hesabdar;

public interface MyOnResizeListener {
	void OnResize(int id, int xNew, int yNew, int xOld, int yOld);
}
