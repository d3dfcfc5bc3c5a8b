/*
 * Shows orders as a grid of checkable rows with three actions over the checked rows: mark them for
 * delivery, send them to a chosen user account, or open a map for one order's address. Orders
 * arrive through the fragment arguments or setOrders, and refreshView builds an adapter over them
 * once the activity has supplied the presenter. The boolean array checkedStates is the adapter's
 * own checked array, indexed like the orders list, and each action rebuilds selectedOrders from it
 * before handing orders to the presenter.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.OrderAdapter2;
import app.dialog.ItemPickerDialog;
import app.dialog2.SingleChoiceDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.OpDeliveryController;
import app.util.DriveUtil;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment2 extends BaseDeliveryFragment implements View.OnClickListener {

      /**
       * Index i here matches index i of checkedStates; it must be non-null before refreshView
       * runs, since refreshView reads its size.
       */
      private List<Order> orders;

      private RecyclerView recyclerView;
      private TextView emptyText;
      private OrderAdapter2 adapter;

      private Button sendButton;
      private Button deliveryButton;
      private Button addressButton;
      private OpDeliveryController orderPresenter;
      /**
       * Same array object as adapter.checked, assigned in refreshView only when there are orders,
       * so reads here see the flags the adapter keeps in that array.
       */
      private boolean[] checkedStates;
      /**
       * Scratch list shared by all actions; each one clears and refills it from the checked flags,
       * so no earlier selection carries over.
       */
      private List<Order> selectedOrders;

      /**
       * Opens a map only when exactly one order is checked; zero or several checked orders just
       * show a toast.
       */
      private void printAddress() {
          selectedOrders.clear();

          for (int i = 0; i < checkedStates.length; i++) {
              if (checkedStates[i]) {
                  selectedOrders.add(orders.get(i));
              }
          }
          if (selectedOrders.size() == 1) {
              Customer customer = selectedOrders.get(0).getCustomer();
              // The first address line is used as is and each later part is appended after a space
              // only when non-empty, e.g. "1 Main St", "", "Apt 4", "12345" gives "1 Main St Apt 4
              // 12345".
              String addressString = customer.getAddress1();
              if (!TextUtils.isEmpty(customer.getAddress2())) {
                  addressString = addressString + " " + customer.getAddress2();
              }
              if (!TextUtils.isEmpty(customer.getAddress3())) {
                  addressString = addressString + " " + customer.getAddress3();
              }
              if (!TextUtils.isEmpty(customer.getZipCode())) {
                  addressString = addressString + " " + customer.getZipCode();
              }
              DriveUtil.openMap(context, addressString);
          } else {
              Toast.makeText(context, StringIds.msgSelectOneOrder, Toast.LENGTH_LONG).show();
          }
    }

      /**
       * An empty user list only shows a toast; otherwise the accounts are offered in userList
       * order with the first preselected.
       */
      private void assignToUser(List<User> userList) {
          if (userList.size() > 0) {
              final String[] accounts = new String[userList.size()];
              for (int i = 0; i < userList.size(); i++) {
                  accounts[i] = userList.get(i).getAccount();
              }
              SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(context, accounts, 0);
              singleChoiceDialog.setTitle(StringIds.titleSelectUser);
              singleChoiceDialog.setCallback(new ItemPickerDialog.ItemPickCallback<Integer>() {
                  @Override
                  public void onPicked(Integer which) {
                      String userName = accounts[which];
                      // The selection is read again when an account is picked, and each picked row
                      // is marked checked in the adapter before the orders and account name go to
                      // the presenter.
                      selectedOrders.clear();
                      for (int i = 0; i < checkedStates.length; i++) {
                          if (checkedStates[i]) {
                              selectedOrders.add(orders.get(i));

                              adapter.setItemChecked(i, true);
                          }
                      }
                      orderPresenter.sendOrders(selectedOrders, userName, 1);
                  }
              });
              singleChoiceDialog.show();

          } else {
              Toast.makeText(context, StringIds.msgNoUser, Toast.LENGTH_LONG).show();
          }
      }

      /**
       * Passes the inverse of the row's current value from the adapter's checked array to setItemChecked.
       */
      public void toggleItem(int position) {
          adapter.setItemChecked(position, !adapter.checked[position]);
          // Rebinds only this row so its displayed state follows the new value.
          adapter.notifyItemChanged(position);
      }

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          // The presenter comes from the hosting activity here so the button actions can reach it;
          // refreshView then builds the grid from orders.
          orderPresenter = activity.getPresenter();
          refreshView();
      }

      @Override
      public void onClick(View v) {
          // The base fragment sees the click first; this method then branches on the view id.
          super.onClick(v);
          if (v.getId() == ResourceIds.btnDelivery) {
              selectedOrders.clear();
              for (int i = 0; i < checkedStates.length; i++) {
                  if (checkedStates[i]) {
                      selectedOrders.add(orders.get(i));
                  }
              }
              // Delivery needs at least one checked order and the delivery feature unlocked; when
              // locked, the unlock prompt is shown and nothing is updated.
              if (selectedOrders.size() > 0) {
                  if (ActivityUtils.isFeatureUnlocked("com.dormevo.ixvovex.feature.delivery", activity, null)) {
                      orderPresenter.updateOrders(selectedOrders, 2);
                  } else {
                      ActivityUtils.promptFeatureUnlock(activity, "com.dormevo.ixvovex.feature.delivery");
                  }
              } else {
                  Toast.makeText(context, StringIds.msgSelectOrder, Toast.LENGTH_LONG).show();
              }
          } else if (v.getId() == ResourceIds.btnAddress) {
              printAddress();
          } else if (v.getId() == ResourceIds.btnSend) {
              // Only the presence of a checked row is tested here; the picker callback collects
              // the actual orders once an account is chosen.
              for (boolean selected : checkedStates) {
                  if (selected) {
                      assignToUser(activity.getUsers());
                      return;
                  }
              }
              Toast.makeText(context, StringIds.msgSelectOrder, Toast.LENGTH_LONG).show();
          }
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Without arguments, orders keeps whatever setOrders stored earlier.
          Bundle bundle = getArguments();
          if (bundle != null) {
              orders = bundle.getParcelableArrayList("bundleOrderList");
          }
          // Created here so it exists before any click handler clears it.
          selectedOrders = new ArrayList<>();
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View rootView = inflater.inflate(LayoutResIds.deliveryOrderList, container, false);
          WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.contentLayout));
          sendButton = (Button) rootView.findViewById(ResourceIds.btnSend);
          addressButton = (Button) rootView.findViewById(ResourceIds.btnAddress);
          deliveryButton = (Button) rootView.findViewById(ResourceIds.btnDelivery);
          recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
          float itemMarginPx = resources.getDimension(DimenIds.gridSpacing);
          RecyclerLayouts.setupGridLayout(activity, recyclerView, itemMarginPx);
          emptyText = (TextView) rootView.findViewById(ResourceIds.emptyView);

          // All three buttons route to this fragment's onClick, which tells them apart by id.
          sendButton.setOnClickListener(this);
          deliveryButton.setOnClickListener(this);
          addressButton.setOnClickListener(this);
          return rootView;
      }

      /**
       * Each non-empty call creates a new adapter, which replaces the checked array that
       * checkedStates refers to; an empty list hides the grid and all three buttons and shows the
       * empty text.
       */
      public void refreshView() {
          if (orders.size() > 0) {
              recyclerView.setVisibility(View.VISIBLE);
              deliveryButton.setVisibility(View.VISIBLE);
              addressButton.setVisibility(View.VISIBLE);
              sendButton.setVisibility(View.VISIBLE);

              emptyText.setVisibility(View.GONE);
              adapter = new OrderAdapter2(context, orders);
              adapter.setItemListener(new IndexCallbackAdapter(this));
              recyclerView.setAdapter(adapter);
              checkedStates = adapter.checked;

          } else {
              recyclerView.setVisibility(View.GONE);
              deliveryButton.setVisibility(View.GONE);
              addressButton.setVisibility(View.GONE);
              sendButton.setVisibility(View.GONE);

              emptyText.setVisibility(View.VISIBLE);
          }
      }


      /**
       * Only replaces the list; the screen shows the new orders after refreshView is called.
       */
      public void setOrders(List<Order> orders) {
          this.orders = orders;
      }
  }
