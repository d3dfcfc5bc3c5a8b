/*
 * Runnable that, when run, calls the static StatisticService.printStatistic with the service and
 * the printer setting captured at construction; both fields are final and set once.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.POSPrinterSetting;

public final class StatisticPrintTask implements Runnable {

    public final StatisticService statisticService;
    public final POSPrinterSetting printerSetting;

    public StatisticPrintTask(StatisticService statisticService, POSPrinterSetting printerSetting) {
        this.statisticService = statisticService;
        this.printerSetting = printerSetting;
    }

    @Override
    public final void run() {
        StatisticService.printStatistic(statisticService, printerSetting);
    }
}
