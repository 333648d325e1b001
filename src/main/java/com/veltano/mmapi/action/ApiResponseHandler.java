/*
 * Receives network replies through onResponse and turns each into UI and session changes,
 * branching first on the response's action number and then on its code, where 0 means success.
 * Every reply first closes the loading dialog and reads the current page once, so later branches
 * can push data into whichever page type is showing. Login-style successes go to
 * ActionDispatcher.onLoginSuccess. Payment failures are reported through reportPayResult unless
 * the request was flagged as a web call. Most other failures show the server message as a short
 * toast. The handler is a lazily created singleton shared through getInstance.
 */
package com.veltano.mmapi.action;

import android.widget.Toast;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.net.ApiCallback;
import com.veltano.mmapi.action.net.ApiResponse;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.model.PayResponse;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.model.UserInfo;
import com.veltano.mmapi.ui.DialogFactory;
import com.veltano.mmapi.ui.UiManager;
import com.veltano.mmapi.ui.custom.LoadingDialog;
import com.veltano.mmapi.ui.page.BannerPage;
import com.veltano.mmapi.ui.page.BasePage;
import com.veltano.mmapi.ui.page.MessageListPage;
import com.veltano.mmapi.ui.page.PayCouponPage;
import com.veltano.mmapi.ui.page.PaymentPage;
import com.veltano.mmapi.ui.page.RechargePage;
import com.veltano.mmapi.ui.page.UnpaidOrderPage;
import com.veltano.mmapi.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseHandler implements ApiCallback {

  /**
   * Set by getInstance on first use; reset clears it so the next getInstance builds a fresh
   * handler.
   */
  private static ApiResponseHandler instance;

  private ApiResponseHandler() {
  }

  public void reset(){
    instance = null;
  }

  /**
   * Creates the handler on the first call and returns that same object until reset is called.
   */
  public static ApiResponseHandler getInstance() {
    if (null == instance) {
      instance = new ApiResponseHandler();
    }
    return instance;
  }

  @Override
  public void onResponse(HashMap<String, String> request, ApiResponse response) {
    // Runs before the switch, so the spinner closes even for actions that fall into the default
    // case.
    LoadingDialog.dismissLoading();
    ActionDispatcher dispatcher = ActionDispatcher.getInstance();
    // Read once before the switch. Branches that fill a page check its type with instanceof and
    // drop the data silently when another page is showing.
    BasePage currentPage = UiNavigator.getCurrentPage();
    // 按请求的 action 分发处理结果
    switch (response.getAction()) {
      // Success passes the returned UserInfo to the dispatcher. Failure only toasts the server
      // message and, unlike 103 to 105, never reopens a UI.
      case 102:
        if (response.getCode() == 0) {
          dispatcher.onLoginSuccess((UserInfo) response.getData());
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      case 103:
        if (response.getCode() == 0) {
          dispatcher.onLoginSuccess((UserInfo) response.getData());
        } else {
          // On failure, UI 1 is reopened only when loadingSeconds is positive; the toast shows
          // either way.
          if (SessionManager.getInstance().getLoadingSeconds() > 0) {
            UiManager.getInstance().openUi(1, null);
          }
          ToastUtil.showShort(response.getMsg());
        }
        break;
      case 104:
        if (response.getCode() == 0) {
          dispatcher.onLoginSuccess((UserInfo) response.getData());
        } else {
          if (SessionManager.getInstance().getLoadingSeconds() > 0) {
            UiManager.getInstance().openUi(1, null);
          }
          ToastUtil.showShort(response.getMsg());
        }
        break;
      case 105:
        if (response.getCode() == 0) {
          dispatcher.onLoginSuccess((UserInfo) response.getData());
        } else {
          if (SessionManager.getInstance().getLoadingSeconds() > 0) {
            // Same as 103 and 104, except that a failure reopens UI 13 instead of UI 1.
            UiManager.getInstance().openUi(13, null);
          }
          ToastUtil.showShort(response.getMsg());
        }
        break;

      // Shared branch for two login actions. Only 153 overwrites the returned user's nickname and
      // head image with the values sent in the request, and it does so before completing the
      // login.
      case 106:
      case 153:
        if (response.getCode() == 0) {
          UserInfo userInfo = (UserInfo) response.getData();
          if (response.getAction() == 153) {
            userInfo.setNickName(request.get("nickname"));
            userInfo.setHeadImgUrl(request.get("headImgUrl"));
          }
          dispatcher.onLoginSuccess(userInfo);
        } else {
          // Failure shows a fixed local message chosen by action, not the server message.
          if (response.getAction() == 106) {
            Toast.makeText(SessionManager.getCurrentActivity(),
                "微信登录失败", Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(SessionManager.getCurrentActivity(),
                "QQ登录失败", Toast.LENGTH_SHORT).show();
          }
        }
        break;

      case 107:
        if (response.getCode() == 0) {
          dispatcher.onLoginSuccess((UserInfo) response.getData());
        } else {
          // Unlike 103 to 105, failure reopens UI 1 unconditionally. It also clears the stored
          // token and then saves the session.
          UiManager.getInstance().openUi(1, null);
          ToastUtil.showShort(response.getMsg());
          SessionManager.getInstance().setUserToken("");
          SessionManager.getInstance().saveSession();
        }
        break;

      // Both actions mark the phone as bound and notify the game through MMAPI with value 1.
      // Afterwards 112 shows the user center's third panel, while 108 shows the second panel.
      case 108:
      case 112: {
        if (response.getCode() == 0) {
          SessionManager.getInstance().setBindPhone(true);
          MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_BIND_PHONE, "1");
          HashMap<String, String> result = (HashMap<String, String>) response.getTag();
          HashMap<String, String> map = new HashMap<>();
          map.put("mobile", result.get("mobile"));
          if (response.getAction() == 112) {
            ToastUtil.showLong("修改成功");
            UiNavigator.openUserCenter();
            UiNavigator.showThirdPanel();
          } else {
            ToastUtil.showLong("绑定成功");
            UiNavigator.showSecondPanel();
          }
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 109: {
        if (response.getCode() == 0) {
          // Copies the bind state, id, name, token and the whole UserInfo into the session and
          // saves it without calling onLoginSuccess. It then shows the user center's third panel.
          UserInfo userInfo = (UserInfo) response.getData();
          SessionManager.getInstance().setBindPhone(userInfo.isBindPhone());
          SessionManager.getInstance().setUserId(userInfo.getUid());
          SessionManager.getInstance().setUserName(userInfo.getUserName());
          SessionManager.getInstance().setUserToken(userInfo.getToken());
          SessionManager.getInstance().setUserInfo(userInfo);
          SessionManager.getInstance().saveSession();
          ToastUtil.showShort("修改密码成功");
          UiNavigator.openUserCenter();
          UiNavigator.showThirdPanel();
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 110: {
        if (response.getCode() == 0) {
          // Data is a raw JSONObject here. A missing or mistyped isBindPhone or mobile makes
          // getBoolean or getString throw, which lands in the catch and shows a data-error toast.
          JSONObject result = (JSONObject) response.getData();
          HashMap<String, String> map = new HashMap<>();
          try {
            // With a bound phone, UI 9 gets the mobile from the reply and the userName from the
            // request tag. Otherwise UI 10 opens with servie_type 2.
            if (result.getBoolean("isBindPhone")) {
              map.put("mobile", result.getString("mobile"));
              map.put("userName", ((HashMap<String, String>) response.getTag()).get("userName"));

              dispatcher.dispatchToUi(9, map);
            } else {
              map.put("servie_type", "2");
              dispatcher.dispatchToUi(10, map);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShort("数据异常");
          }
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 111:
        if (response.getCode() == 0) {
          // page_Type is put first, so a tag key with the same name overrides it. A null tag
          // leaves only page_Type 2 for UI 13.
          HashMap<String, String> map = new HashMap<>();
          map.put("page_Type", "2");
          HashMap<String, String> tag = (HashMap<String, String>) response.getTag();
          if (null != tag) {
            map.putAll(tag);
          }
          dispatcher.dispatchToUi(13, map);
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;

      case 113:
        if (response.getCode() == 0) {
          // Unlike the other login successes, this one also shows a toast after completing the
          // login.
          dispatcher.onLoginSuccess((UserInfo) response.getData());
          ToastUtil.showShort("修改成功！！进入游戏");
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      case 114: {
        if (response.getCode() == 0) {
          ToastUtil.showShort("验证码已经发送成功，请注意查收短信!");
        } else {
          // On failure the current dialog page is told it is no longer visible before the server
          // message is toasted.
          DialogFactory.getCurrentPage().onVisibilityChanged(false);
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 115: {
        if (response.getCode() == 0) {
          // Ads are passed on only when the list is non-null and a BannerPage is showing.
          ArrayList ads = (ArrayList) response.getData();
          if (null != ads && currentPage instanceof BannerPage) {
            ((BannerPage) currentPage).setAds(ads);
          }
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 116: {
        // Coupons go to whichever of three page types is showing. Code -2 differs from other
        // failures only by also returning to the main panel.
        if (response.getCode() == 0) {
          PayTypes coupons = (PayTypes) response.getData();
          if (currentPage instanceof PayCouponPage) {
            ((PayCouponPage) currentPage).showCoupons(coupons);
          } else if (currentPage instanceof PaymentPage) {
            ((PaymentPage) currentPage).bindPayInfo(coupons);
          } else if (currentPage instanceof RechargePage) {
            ((RechargePage) currentPage).bindCoupons(coupons);
          }
        } else if (response.getCode() == -2) {
          // A request carrying isWebCall "1" skips the failure report to the game. A missing key
          // counts as not a web call, so the report is sent.
          if (!"1".equals(request.get("isWebCall"))) {
            ActionDispatcher.getInstance().reportPayResult(false, "");
          }
          ToastUtil.showShort(response.getMsg());
          UiNavigator.showMainPanel();
        } else {
          if (!"1".equals(request.get("isWebCall"))) {
            ActionDispatcher.getInstance().reportPayResult(false, "");
          }
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 117: {
        if (response.getCode() == 0) {
          JSONObject json = (JSONObject) response.getData();
          try {
            // orderSn is stored on the dispatcher before needPay is read, so it stays set even if
            // a later key throws.
            dispatcher.setOrderId(json.getString("orderSn"));
            boolean needPay = json.getBoolean("needPay");
            String subject = request.get("subject");
            String serverId = request.get("serverId");
            // 判断是不是购买月卡
            boolean isMonthCard = ("vip充值".equals(subject) && "android_vip".equals(serverId));
            // Example: the VIP subject together with serverId android_vip and needPay true opens
            // the pay URL with type 201. Any other order with needPay true uses type 200.
            if (isMonthCard) {
              if (needPay) {
                // 跳转支付界面,月卡类型==》201
                UiNavigator.openPayUrl(json.getString("payUrl"), "支付", 201);
              } else {
                // 不需要支付的时候，打开用户中心
                UiNavigator.openUserCenter();
                UiNavigator.showThirdPanel();
              }
            } else {
              if (needPay) {
                UiNavigator.openPayUrl(json.getString("payUrl"), "支付", 200);
              } else {
                // A regular order that needs no payment is reported to the game as paid right
                // away, then the second panel is shown.
                ActionDispatcher.getInstance().reportPayResult(true, "");
                UiNavigator.showSecondPanel();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShort("数据异常");
          }
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      case 124: {
        if (response.getCode() == 0) {
          NewsPage pageObj = (NewsPage) response.getData();
          // Only page 1 is cached in the session. Every page, including later ones, is handed to
          // MessageListPage when that page is showing.
          if (pageObj.getCurrentPage() == 1) {
            SessionManager.getInstance().setNewsPage(pageObj);
          }
          if (null != currentPage && currentPage instanceof MessageListPage) {
            ((MessageListPage) currentPage).onMessagesLoaded(pageObj);
          }
        } else {
          // Failure opens page 24 and passes along the original request parameters.
          dispatcher.openPageById(24, request, null);
        }
        break;
      }

      case 132: {
        // Failure is silent here: no toast and no page change.
        if (response.getCode() == 0) {
          List unPayOrder = (List) response.getData();
          if (null != currentPage && currentPage instanceof UnpaidOrderPage) {
            ((UnpaidOrderPage) currentPage).setOrders(unPayOrder);
          }
        }
        break;
      }

      case 121:
        if (response.getCode() == 0) {
          // Success marks the user as verified before UI 25 and the third panel open.
          SessionManager.getInstance().getUserInfo().setAuth(true);
          dispatcher.dispatchToUi(25, null);
          UiNavigator.showThirdPanel();
        } else {
          ToastUtil.showShort(response.getMsg());
        }
        break;

      case 155: {
        if (response.getCode() == 0) {
          PayResponse payResponse = (PayResponse) response.getData();
          // Choice 0 stores the pay types in the session and opens UI 27 with the original
          // request. Any other choice opens the returned pay URL as a type 200 pay page.
          if (payResponse.getChoice() == 0) {
            PayTypes coupons = payResponse.getPayTypes();
            SessionManager.getInstance().setPayTypes(coupons);
            ActionDispatcher.getInstance().dispatchToUi(27, request);
          } else {
            UiNavigator.openPayPage(payResponse.getPayUrl(), 200);
          }
        } else if (response.getCode() == -2) {
          if (!"1".equals(request.get("isWebCall"))) {
            dispatcher.reportPayResult(false, "");
          }
          ToastUtil.showShort(response.getMsg());
          UiNavigator.showMainPanel();
        } else {
          if (!"1".equals(request.get("isWebCall"))) {
            ActionDispatcher.getInstance().reportPayResult(false, "");
          }
          ToastUtil.showShort(response.getMsg());
        }
        break;
      }

      // Unlisted actions do nothing beyond the loading dialog already dismissed.
      default:
        break;
    }
  }
}
