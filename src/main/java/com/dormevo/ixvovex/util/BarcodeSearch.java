/*
 * Finds the item whose barcode1, barcode2 or barcode3 equals the given barcode by running three
 * passes in a fixed order, one per barcode field. Each pass gives every item its own task on a
 * fresh thread pool, then waits for all results. A barcode1 hit returns the stored item itself. A
 * barcode2 or barcode3 hit returns a clone whose barcode1 is overwritten with the matched code.
 * Every pass runs even after an earlier pass has matched.
 */
package com.dormevo.ixvovex.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Multi-threaded barcode search logic for product items.
 */
public class BarcodeSearch {

    /**
     * Searches the item list for an item matching the given barcode.
     * Checks barcode1, barcode2, and barcode3 fields across all items
     * using parallel thread pools.
     *
     * @param items   the list of items to search through
     * @param barcode the barcode string to match
     * @return the matching Item, or null if not found
     */
    public static Item findByBarcode(final List<Item> items,
                                     final String barcode) {
        // Matches are added pass by pass and, within a pass, in list order, so index 0 is the
        // earliest pass's lowest-index match.
        List<Item> tempItems = new ArrayList<>();
        final int stripLimit = 200;
        // One thread per 200 items, at least one: 450 items gives 450 / 200 = 2 threads, while 150
        // items gives 0, which is raised to 1.
        int size = items.size() / stripLimit;
        if (size < 1) {
            size = 1;
        }

        // check barcode 1
        {
            ArrayList<Future<Item>> futureList = new ArrayList<>();
            // Each pass builds and shuts down its own pool, so no threads are shared between
            // passes.
            ExecutorService executor = Executors.newFixedThreadPool(size);
            for (int i1 = 0; i1 < items.size(); i1++) {
                final Item source = items.get(i1);

                // One task per item; the pool size only limits how many of these run at once.
                Future<Item> future = executor.submit(new Callable<Item>() {
                    @Override
                    public Item call() {
                        if (!TextUtils.isEmpty(source.getBarCode1()) &&
                                source.getBarCode1().equals(barcode)) {
                            return source;
                        }
                        return null;
                    }
                });
                futureList.add(future);
            }
            // future.get() blocks until that task finishes, and reading futures in submission
            // order keeps item order whatever order the threads finish in. A failed or interrupted
            // task is printed and skipped, as if it had found nothing.
            for (Future<Item> future : futureList) {
                try {
                    if (future.get() != null) {
                        Item item = future.get();
                        tempItems.add(item);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            // Every future has already been read, so all tasks are done and shutdown only releases
            // the threads.
            executor.shutdown();
        }

        // check barcode 2
        {
            ArrayList<Future<Item>> futureList = new ArrayList<>();
            ExecutorService executor = Executors.newFixedThreadPool(size);
            for (int i1 = 0; i1 < items.size(); i1++) {
                final Item source = items.get(i1);

                Future<Item> future = executor.submit(new Callable<Item>() {
                    @Override
                    public Item call() {
                        if (!TextUtils.isEmpty(source.getBarCode2())) {
                            // The clone is made for any item with a non-empty barcode2, but it is
                            // returned only on a match. Its barcode1 is set to the matched code so
                            // callers can read the scanned code from getBarCode1().
                            Item item = source.clone();
                            if (source.getBarCode2().equals(barcode)) {
                                item.setBarCode1(source.getBarCode2());
                                return item;
                            }
                        }
                        return null;
                    }
                });
                futureList.add(future);
            }
            for (Future<Item> future : futureList) {
                try {
                    if (future.get() != null) {
                        Item item = future.get();
                        tempItems.add(item);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executor.shutdown();
        }

        // check barcode 3
        {
            ArrayList<Future<Item>> futureList = new ArrayList<>();
            ExecutorService executor = Executors.newFixedThreadPool(size);
            for (int i1 = 0; i1 < items.size(); i1++) {
                final Item source = items.get(i1);

                Future<Item> future = executor.submit(new Callable<Item>() {
                    @Override
                    public Item call() {
                        // Same as the barcode2 pass, but it compares barcode3.
                        if (!TextUtils.isEmpty(source.getBarCode3())) {
                            Item clone = source.clone();
                            if (source.getBarCode3().equals(barcode)) {
                                clone.setBarCode1(source.getBarCode3());
                                return clone;
                            }
                        }
                        return null;
                    }
                });
                futureList.add(future);
            }
            for (Future<Item> future : futureList) {
                try {
                    if (future.get() != null) {
                        Item item = future.get();
                        tempItems.add(item);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executor.shutdown();
        }

        // With an empty list, a null barcode or no match in any pass, the result is null.
        return !tempItems.isEmpty() ? tempItems.get(0) : null;
    }
}
