package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * Hooks for the three outcomes of an operation: success, failure or cancellation.
 */
public interface Callback {
  void onSuccess();

  void onFailure();

  void onCancel();
}
