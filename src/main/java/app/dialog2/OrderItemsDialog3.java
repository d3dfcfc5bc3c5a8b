/*
 * Shows an order's items grouped by course in an ExpandableListView, with a button on each course
 * row that sends that course's items. Both the constructor and the refresh button run
 * FetchOrderItemsTask through ProgressTask. Its onSuccess passes the response data to showItems,
 * which rebuilds courseItems and itemsByCourse and installs a new CourseAdapter. The click
 * listeners look up these two fields, and the adapter is built on them, so they must stay in step:
 * each group row's course name is a key into itemsByCourse.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import app.adapter.BaseExpandableAdapter;
import app.facade.OrderFacade;
import posres.PosStrings;
import app.util.DateHelper;
import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemsDialog3 extends OkCancelDialog<List<OrderItem>> {
    private final Order order;
    /**
     * Keyed by course id. getGroupView looks up a course's minute offset here when the row's
     * course id is not 0.
     */
    private final Map<Integer, Course> courses;
    private final OrderFacade helper;
    private final BaseOrderActivity activity;
    private ExpandableListView listView;
    private ImageView refreshButton;
    private List<OrderItem> courseItems;
    private Map<String, List<OrderItem>> itemsByCourse;

    public OrderItemsDialog3(Context context, Order order, Map<Integer, Course> courses) {
        super(context, LayoutResIds.dialog_order_courses);
        setTitle(PosStrings.title_courses);
        // The context must be a BaseOrderActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (BaseOrderActivity) context;
        helper = new OrderFacade(activity);
        this.order = order;
        this.courses = courses;
        this.initViews();
        // The first load starts here; the list stays empty until onSuccess calls showItems.
        new ProgressTask<>(new FetchOrderItemsTask(order), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void initViews() {
        listView = findViewById(ResourceIds.lv_courses);
        // OK and Cancel are taken from this layout and hidden, so the refresh icon and each
        // group's order button are the visible actions.
        okButton = findViewById(ResourceIds.btn_ok);
        this.cancelButton = findViewById(ResourceIds.btn_cancel);
        okButton.setVisibility(View.GONE);
        this.cancelButton.setOnClickListener(this);
        this.cancelButton.setVisibility(View.GONE);
        this.refreshButton = this.findViewById(ResourceIds.iv_refresh);
        this.refreshButton.setOnClickListener(this);
        this.initListeners();
    }

    private void initListeners() {
        // Returning true consumes the group click, so ExpandableListView does not collapse or
        // expand the group and the groups stay as showItems left them.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                OrderItem orderItem = courseItems.get(groupPosition);
                List<OrderItem> items = itemsByCourse.get(orderItem.getCourseName());
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                OrderItem orderItem = courseItems.get(groupPosition);
                List<OrderItem> items = itemsByCourse.get(orderItem.getCourseName());
                OrderItem currItem = items.get(childPosition);
                return true;
            }
        });
    }


    /**
     * Keeps items whose status is 0, 6, 7 or 2, as copies. It groups them by course name in the
     * order in which each course first appears. For each course it makes a clone of the first
     * item, which becomes the group row and carries the summary values computed below.
     */
    private void showItems(List<OrderItem> orderItems) {
        List<OrderItem> newItems = new ArrayList<>();
        for (OrderItem i : orderItems) {
            // only items with status 0, 6, 7 or 2 are listed
            if (i.getStatus() == 0 || i.getStatus() == 6 || i.getStatus() == 7 || i.getStatus() == 2) {
                // Cloning keeps changes to the group rows away from the objects in the response.
                newItems.add(i.clone());
            }
        }
        courseItems = new ArrayList<>();
        itemsByCourse = new HashMap<>();
        for (OrderItem newItem : newItems) {
            String courseName = newItem.getCourseName();
            List<OrderItem> itemList = itemsByCourse.get(courseName);
            // The first item of a course creates that course's list and its group row. Items are
            // grouped by course name, so items with equal names share one group.
            if (itemList == null) {
                itemList = new ArrayList<>();
                OrderItem item = newItem.clone();
                courseItems.add(item);
            }
            itemList.add(newItem);
            itemsByCourse.put(courseName, itemList);
        }
        // each group row carries the chosen order time and the lowest kitchen count of its course
        for (OrderItem item : courseItems) {
            List<OrderItem> items = itemsByCourse.get(item.getCourseName());
            String startTime = "";
            // Both values start from the course's first item and are then updated from the
            // remaining items.
            int min = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderItem oi = items.get(i);
                if (i == 0) {
                    startTime = oi.getOrderTime();
                    min = oi.getKitchenCount();
                } else {
                    String st = oi.getOrderTime();
                    // startTime is replaced whenever DateHelper.isNotBefore(st, startTime) holds
                    // for a later item.
                    if (DateHelper.isNotBefore(st, startTime)) {
                        startTime = st;
                    }
                    // Keeps the smallest count. For example, counts 2, 0 and 1 give 0, so
                    // getGroupView shows a time for the row instead of the sent text.
                    if (min > oi.getKitchenCount()) {
                        min = oi.getKitchenCount();
                    }
                }
            }
            item.setOrderTime(startTime);
            item.setKitchenCount(min);
        }
        CourseAdapter adapter = new CourseAdapter(context, courseItems, itemsByCourse);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // The row count is read once before the loop, and each index up to it is expanded.
        for (int i = 0, count = listView.getCount(); i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                this.dismiss();
            }
        } else if (v == refreshButton) {
            // A refresh re-runs the same fetch, and showItems replaces the adapter and both maps
            // with fresh data.
            new ProgressTask<>(new FetchOrderItemsTask(order), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        // super.onClick runs for every click, after the branches above.
        super.onClick(v);
    }

    private class CourseAdapter extends BaseExpandableAdapter {
        private final List<OrderItem> items;
        private final Map<String, List<OrderItem>> itemsByCourse;


        CourseAdapter(Context c, List<OrderItem> items, Map<String, List<OrderItem>> itemsByCourse) {
            super(c);
            this.items = items;
            this.itemsByCourse = itemsByCourse;
        }

        /**
         * Finds the children by the group row's course name, which is the same key showItems used.
         */
        List<OrderItem> getCourseChildren(int groupPosition) {
            OrderItem orderItem = items.get(groupPosition);
            return itemsByCourse.get(orderItem.getCourseName());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            OrderItem orderItem = items.get(groupPosition);
            List<OrderItem> children = itemsByCourse.get(orderItem.getCourseName());
            return children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child's id is its position within its group.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            // The usual holder pattern: a new row is inflated and tagged once, and recycled rows
            // reuse the stored view references.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(LayoutResIds.item_course_child, parent, false);
                holder.nameView = convertView.findViewById(ResourceIds.tv_name);
                holder.countView = convertView.findViewById(ResourceIds.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            OrderItem orderItem = (OrderItem) getChild(groupPosition, childPosition);
            holder.nameView.setText(orderItem.getItemName());
            // The count view is always hidden in child rows.
            holder.countView.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            OrderItem orderItem = items.get(groupPosition);
            List<OrderItem> children = itemsByCourse.get(orderItem.getCourseName());
            return children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(LayoutResIds.item_course_group, parent, false);
                holder.nameView = convertView.findViewById(ResourceIds.tv_name);
                holder.timeView = convertView.findViewById(ResourceIds.tv_time);
                holder.orderButton = convertView.findViewById(ResourceIds.btn_order);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            OrderItem orderItem = (OrderItem) getGroup(groupPosition);
            holder.nameView.setText(orderItem.getCourseName());
            String orderTime = orderItem.getOrderTime();
            // A positive kitchen count, which is the course's minimum, shows the sent text. Course
            // id 0 shows the order time with no offset. Any other course adds that course's
            // minutes, so an order time of 12:00 with a 15-minute course shows 12:15 in
            // timeFormat.
            if (orderItem.getKitchenCount() > 0) {
                holder.timeView.setText(" - " + resources.getString(PosStrings.course_sent));
            } else if (orderItem.getCourseId() == 0) {
                String time = FormatUtils.formatMillis(DateHelper.addMinutes(orderTime, 0), timeFormat);
                holder.timeView.setText(" - " + String.format(resources.getString(PosStrings.course_time_format), time));
            } else {
                Course course = courses.get(orderItem.getCourseId());
                String time = FormatUtils.formatMillis(DateHelper.addMinutes(orderTime, course.getMinute()), timeFormat);
                holder.timeView.setText(" - " + String.format(resources.getString(PosStrings.course_time_format), time));
            }
            // A new listener is set on each bind, so a recycled row sends the children of the
            // group it currently shows.
            holder.orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<OrderItem> children = getCourseChildren(groupPosition);
                    activity.sendOrderItems(order, children, false);
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private static class GroupHolder {
            TextView nameView;
            TextView timeView;
            Button orderButton;
        }

        private static class ChildHolder {
            TextView nameView;
            TextView countView;
        }
    }

    /**
     * Loads the order's items through OrderFacade: request asks for the items by order id, and
     * onSuccess hands the list to showItems.
     */
    private class FetchOrderItemsTask extends ApiResponseHandler<List<OrderItem>> {
        private final Order order;

        FetchOrderItemsTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public ApiResponse<List<OrderItem>> request() {
            return helper.listOrderItems(order.getId());
        }

        @Override
        public void onSuccess(ApiResponse<List<OrderItem>> response) {
            showItems(response.getData());
        }
    }
}
