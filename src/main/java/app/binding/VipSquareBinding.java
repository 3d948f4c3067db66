/*
 * View-binding holder for the square VIP layout: fourteen image, text and layout views under a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks each view up in a fixed
 * order, casts it to its field's type and stores them all in one object. When a lookup returns
 * null, bind leaves the labeled block at once and throws with that view's resource name, so later
 * views are never searched. The object is therefore either complete or not created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipSquareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView haloLogo;

  /**
   * A RelativeLayout, while weekVipPrice is a LinearLayout. bind casts each to its own type, so
   * changing either container in the layout requires changing the matching field and cast.
   */
  @NonNull
  public final RelativeLayout monthVipPrice;

  @NonNull
  public final ImageView premium;

  @NonNull
  public final TextView squarePayMonth;

  @NonNull
  public final TextView squarePayMonthSave;

  @NonNull
  public final TextView squarePayWeek;

  @NonNull
  public final TextView tvSaveMoney;

  @NonNull
  public final TextView vipContentText;

  @NonNull
  public final ImageView vipBg;

  @NonNull
  public final ImageView vipClose;

  /**
   * Held as a TextView, and bind casts to TextView. The layout view may therefore be any TextView
   * subclass, such as a Button.
   */
  @NonNull
  public final TextView vipContinueButton;

  @NonNull
  public final ImageView vipSelectedMonth;

  @NonNull
  public final ImageView vipSelectedWeek;

  @NonNull
  public final LinearLayout weekVipPrice;

  private VipSquareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView haloLogo,
      @NonNull RelativeLayout monthVipPrice, @NonNull ImageView premium,
      @NonNull TextView squarePayMonth, @NonNull TextView squarePayMonthSave,
      @NonNull TextView squarePayWeek, @NonNull TextView tvSaveMoney,
      @NonNull TextView vipContentText, @NonNull ImageView vipBg, @NonNull ImageView vipClose,
      @NonNull TextView vipContinueButton, @NonNull ImageView vipSelectedMonth,
      @NonNull ImageView vipSelectedWeek, @NonNull LinearLayout weekVipPrice) {
    this.rootView = rootView;
    this.haloLogo = haloLogo;
    this.monthVipPrice = monthVipPrice;
    this.premium = premium;
    this.squarePayMonth = squarePayMonth;
    this.squarePayMonthSave = squarePayMonthSave;
    this.squarePayWeek = squarePayWeek;
    this.tvSaveMoney = tvSaveMoney;
    this.vipContentText = vipContentText;
    this.vipBg = vipBg;
    this.vipClose = vipClose;
    this.vipContinueButton = vipContinueButton;
    this.vipSelectedMonth = vipSelectedMonth;
    this.vipSelectedWeek = vipSelectedWeek;
    this.weekVipPrice = weekVipPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipSquareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given: the root gets no parent layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params. A true attachToParent with a null parent throws
    // in addView.
    View root = inflater.inflate(R.layout.activity_vip_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipSquareBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing view.
    int id;
    // Order decides the message. If only square_pay_week and vip_close are absent, the block exits
    // at square_pay_week with id still holding R.id.square_pay_week, and vip_close is never
    // checked.
    missingId: {
      id = R.id.halo_logo;
      ImageView haloLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (haloLogo == null) {
        break missingId;
      }

      id = R.id.month_vip_price;
      // If the view under this id is not a RelativeLayout, the cast throws ClassCastException
      // before the null check.
      RelativeLayout monthVipPrice = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (monthVipPrice == null) {
        break missingId;
      }

      id = R.id.premium;
      ImageView premium = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      id = R.id.square_pay_month;
      TextView squarePayMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (squarePayMonth == null) {
        break missingId;
      }

      id = R.id.square_pay_month_save;
      TextView squarePayMonthSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (squarePayMonthSave == null) {
        break missingId;
      }

      id = R.id.square_pay_week;
      TextView squarePayWeek = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (squarePayWeek == null) {
        break missingId;
      }

      id = R.id.tv_save_money;
      TextView tvSaveMoney = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSaveMoney == null) {
        break missingId;
      }

      id = R.id.tv_vip_content;
      TextView vipContentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipContentText == null) {
        break missingId;
      }

      id = R.id.vip_bg;
      ImageView vipBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vipBg == null) {
        break missingId;
      }

      id = R.id.vip_close;
      ImageView vipClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vipClose == null) {
        break missingId;
      }

      id = R.id.vip_continue_button;
      TextView vipContinueButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipContinueButton == null) {
        break missingId;
      }

      id = R.id.vip_selected_month;
      ImageView vipSelectedMonth = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vipSelectedMonth == null) {
        break missingId;
      }

      id = R.id.vip_selected_week;
      ImageView vipSelectedWeek = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vipSelectedWeek == null) {
        break missingId;
      }

      id = R.id.week_vip_price;
      LinearLayout weekVipPrice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (weekVipPrice == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; a different root type fails here even after all
      // fourteen lookups have succeeded.
      return new VipSquareBinding((ConstraintLayout) rootView, haloLogo, monthVipPrice, premium,
          squarePayMonth, squarePayMonthSave, squarePayWeek, tvSaveMoney, vipContentText, vipBg,
          vipClose, vipContinueButton, vipSelectedMonth, vipSelectedWeek, weekVipPrice);
    }
    // Resolves the saved id to its "package:id/name" string. Continuing the example above, it
    // gives "<package>:id/square_pay_week".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
