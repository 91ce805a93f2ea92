/*
 * Adjusts the stored step baselines on boot, system-dialog and unlock broadcasts. After any action
 * it starts the intent service, so step tracking is set up again.
 */
package com.obveren.sports.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SportsStepReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, final Intent intent) {

    switch (intent.getAction()) {
      case Intent.ACTION_BOOT_COMPLETED:
        // Unless a shutdown broadcast already saved it, today's total is carried into previous
        // steps. Start and current are then zeroed for the counter's new run.
        if (!StepManager.shutdownFlag) {
          StepPreferences.setPreviousStep(StepManager.getTodaySteps());
        }
        StepPreferences.setStartStep(0);
        StepPreferences.setCurrentStep(0);

        StepManager.shutdownFlag = false;
        break;
      case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
        syncSteps();
        break;
      case Intent.ACTION_USER_PRESENT:
        syncSteps();
        break;
      default:
        break;
    }

    // Runs after every action, including ones matched by no case.
    context.startService(new Intent(context, SportsIntentService.class));
  }

  /**
   * 同步步数
   */
  private void syncSteps() {
    // Example: current 100, start 500 and previous 0 give -400, such as after the counter
    // restarts. The check below then zeroes start and current.
    int steps = StepPreferences.getCurrentStep() - StepPreferences.getStartStep() + StepPreferences.getPreviousStep();

    if (!StepPreferences.isTodayRecorded()) { // 还未记录今天的初始步数
      StepPreferences.setPreviousStep(0);// 将之前累加的步数置零
      StepPreferences.setStartStep(StepPreferences.getCurrentStep());// 更新今天的初始步数
    }

    if (steps < 0) {
      StepPreferences.setStartStep(0);
      StepPreferences.setCurrentStep(0);
    }
  }
}
