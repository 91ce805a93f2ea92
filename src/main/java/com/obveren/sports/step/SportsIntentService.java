/*
 * Background service whose only work, for each intent it gets, is to run StepManager.init on its
 * worker thread with itself as context.
 */
package com.obveren.sports.step;

import android.app.IntentService;
import android.content.Intent;

public class SportsIntentService extends IntentService {

  public SportsIntentService() {
    super("SportsIntentService");
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    StepManager.init(this);
  }
}
