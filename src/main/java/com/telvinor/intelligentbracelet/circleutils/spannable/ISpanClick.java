/*
 * Callback interface whose single method receives the position of a clicked span.
 */
package com.telvinor.intelligentbracelet.circleutils.spannable;

public interface ISpanClick{

    void onClick(int position);
}
