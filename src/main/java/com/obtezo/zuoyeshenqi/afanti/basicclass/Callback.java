package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Hooks for the outcomes of an operation or animation: start, end (success), failure or
 * cancellation. The guide pages call the animation hooks under their own names.
 */
public interface Callback {
  void onStart();

  void onEnd();

  void onFailure();

  void onCancel();

  default void onGuideAnimationStart() {
    onStart();
  }

  default void onGuideAnimationEnd() {
    onEnd();
  }

  default void onGuideAnimationCancel() {
    onCancel();
  }
}
