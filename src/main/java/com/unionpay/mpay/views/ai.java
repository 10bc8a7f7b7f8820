/*
 * Builds a card-payment screen and runs its server exchanges through the step counter p. b() lays
 * out promo items and then either a bound-card list with an input form or a read-only placeholder
 * field. After that come an optional promo toggle, an agreement item and the bottom button t.
 * Every outgoing request sets p first, so the single response handler a(JSONObject) knows which
 * answer arrived: 1 after a card switch, 2 after form submission, 3 after access$2900 and 4 for
 * status polls. The poll repeats while the status is "01" and retries in y remain.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ai extends x implements com.unionpay.mpay_2.upview.c, com.unionpay.mpay_2.upview.listview.i {

    /**
     * Step of the request in flight: 0 idle or done, 1 to 4 as handled in a(JSONObject).
     */
    int p = 0;
    com.unionpay.mpay_2.upview.a q = null;
    private View.OnClickListener r = null;
    private View.OnClickListener s = null;
    private TextView t = null;
    private com.unionpay.mpay_2.upview.listview.f u_2 = null;
    com.unionpay.mpay_2.upview.listview.g a_3 = null;
    LinearLayout o = null;
    /**
     * v is the selected card position, and w holds the previous one so that a failed switch can
     * roll back.
     */
    private int v = 0;
    private int w = 0;
    private String x = "";
    /**
     * Poll retries left; step 3 resets it to 5 and every b(String, String) call uses one up.
     */
    private int y = 5;
    com.unionpay.mpay_2.upwidget.a z = null;

    /**
     * Creates the two click listeners r and s; b() gives the button one of them, depending on
     * whether cards are bound.
     */
    ai(Context context) {
        super(context);
        g_3 = 13;
        r = new aj(this);
        s = new ak(this);
        setBackgroundColor(-66566);
        b(1);
    }

    /**
     * A null array adds nothing, and elements whose conversion returns null are skipped, so the
     * layout can hold fewer views than the array has entries.
     */
    private void a(LinearLayout layout, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                com.unionpay.mpay.widgets.aa item = b((JSONObject) com.unionpay.mpay.utils.f.b(array, i));
                if (item != null) {
                    layout.addView(item);
                }
            }
        }
    }

    // Starts the request whose answer arrives in a(JSONObject) as step 3
    static void access$2900(ai target, String content) {
        target.j = false;
        target.p = 3;
        target.c_3.a(com.unionpay.mpay.languages.c.aC.X);
        target.f_3.a(target.b_3.O, "2", "yes", content);
    }

    // Polls the payment status; each call uses up one retry
    private void b(String qid, String status) {
        // Step 4 is set before sending so the answer is treated as a poll result. Starting from y
        // = 5, five polls bring y to 0, and the answer to the fifth ends the polling whatever its
        // status.
        p = 4;
        int delay = 3;
        int temp = y;
        com.unionpay.mpay.utils.g.c("uppay", "wait time=" + delay);
        f_3.d(qid, status);
        y--;
    }

    /**
     * True only when b_3.K is non-null and non-empty; this picks the layout branch in b() and the
     * starting state of the button.
     */
    private final boolean e() {
        boolean hasBoundCards = false;
        if (b_3.K != null && b_3.K.size() > 0) {
            hasBoundCards = true;
        }
        return hasBoundCards;
    }

    /**
     * Depends on a_3, which exists only when cards are bound.
     */
    private void g(int position) {
        v = position;
        a_3.c(v);
    }

    @Override
    protected final void a() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String title = com.unionpay.mpay.languages.c.aC.r;
        com.unionpay.mpay.widgets.j titleView = new com.unionpay.mpay.widgets.j(e_3, title);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        k.addView(titleView, params);
    }

    @Override
    protected final void b() {
        LinearLayout promoContainer = new LinearLayout(e_3);
        promoContainer.setOrientation(LinearLayout.VERTICAL);
        // Every container gets an id from its hash code so that later RelativeLayout BELOW rules
        // can refer to it.
        promoContainer.setId(promoContainer.hashCode());
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.topMargin = com.unionpay.mpay.global.a.f;
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        m.addView(promoContainer, topParams);
        a(promoContainer, b_3.L);
        LinearLayout cardsDiv = new LinearLayout(e_3);
        cardsDiv.setOrientation(LinearLayout.VERTICAL);
        cardsDiv.setId(cardsDiv.hashCode());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.BELOW, promoContainer.getId());
        m.addView(cardsDiv, layoutParams2);
        if (!e()) {
            try {
                // With no bound card, it shows one read-only card-number field saying no card is
                // bound. If building it throws, the error is swallowed and cardsDiv stays empty.
                JSONArray cardItems = new JSONArray("[{\"placeholder\" : \"银行卡卡号\",\"name\" : \"pan\",\"value\" : \"您尚未绑定银行卡\",\"label\" : \"\",\"type\" : \"pan\",\"readonly\" : \"true\",\"tip\" : \"\"}]");
                com.unionpay.mpay_2.upview.a cardInput = new com.unionpay.mpay_2.upview.a(e_3, cardItems, f_3.b(), this);
                cardsDiv.addView(cardInput);
            } catch (Exception localException1) {
            }
        } else {
            o = new LinearLayout(e_3);
            o.setOrientation(LinearLayout.VERTICAL);
            o.setId(o.hashCode());
            layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.BELOW, promoContainer.getId());
            cardsDiv.addView(o, layoutParams2);
            // a_3 and q are created only in this branch; g, step 1 of a(JSONObject) and a(result)
            // use them without a null check.
            o.addView(a_3 = new com.unionpay.mpay_2.upview.listview.g(e_3, b_3, this));
            q = new com.unionpay.mpay_2.upview.a(e_3, b_3.n, f_3.b(), this);
            q.setId(q.hashCode());
            layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.BELOW, o.getId());
            cardsDiv.addView(q, layoutParams2);
        }
        LinearLayout bottomDiv = new LinearLayout(e_3);
        bottomDiv.setOrientation(LinearLayout.VERTICAL);
        bottomDiv.setId(bottomDiv.hashCode());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.BELOW, cardsDiv.getId());
        layoutParams3.topMargin = layoutParams3.bottomMargin = layoutParams3.leftMargin = com.unionpay.mpay.global.a.d;
        m.addView(bottomDiv, layoutParams3);
        // The promo widget appears only when b_3.I is present and cards are bound.
        if (b_3.I != null && e()) {
            z = com.unionpay.mpay_2.upwidget.a.a(e_3, com.unionpay.mpay.languages.c.aC.D);
            com.unionpay.mpay_2.upwidget.b promoItem = com.unionpay.mpay_2.upwidget.b.a(e_3, b_3.I, null);
            promoItem.a(new al(this, promoItem.a()));
            z.a(promoItem);
            bottomDiv.addView(z);
        }
        com.unionpay.mpay_2.upwidget.b protocolItem = com.unionpay.mpay_2.upwidget.b.a(e_3, b_3.J, d_3.a(1017));
        // The agreement item may be null, in which case it is left out and the button sits
        // directly below an empty bottomDiv.
        if (protocolItem != null) {
            protocolItem.a(new am(this, protocolItem.a()));
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams4.topMargin = com.unionpay.mpay.global.a.f;
            bottomDiv.addView(protocolItem, layoutParams4);
        }
        t = new TextView(e_3);
        // With bound cards the button starts disabled with listener r, and a(boolean) enables it
        // later; without cards it starts enabled with listener s.
        if (e()) {
            t.setText(com.unionpay.mpay.languages.c.aC.s);
            t.setOnClickListener(r);
            t.setEnabled(false);
        } else {
            t.setText(com.unionpay.mpay.languages.c.aC.t);
            t.setOnClickListener(s);
            t.setEnabled(true);
        }
        t.setTextSize(22.0F);
        t.setTextColor(-1);
        t.setGravity(Gravity.CENTER);
        t.setShadowLayer(1.0F, 0.0F, -2.0F, 0x66000000);
        int height = com.unionpay.mpay.global.a.m;
        Drawable drawable = d_3.a(2009);
        t.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
        layoutParams5.addRule(RelativeLayout.BELOW, bottomDiv.getId());
        layoutParams5.topMargin = com.unionpay.mpay.global.a.f;
        m.addView(t, layoutParams5);
    }

    @Override
    protected final boolean b(String messageDescription) {
        // Handles the message only while a card switch is pending (p == 1): it restores the
        // previous selection w and shows the message. At every other step it returns false.
        boolean result = true;
        if (p == 1) {
            g(w);
            a_3.a();
            j();
            c(messageDescription);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void a(boolean flag) {
        // Inverted: flag true disables the button and false enables it.
        if (!flag) {
            t.setEnabled(true);
        } else {
            t.setEnabled(false);
        }
    }

    @Override
    public final void a(View view) {
        // When the given view has just been hidden, the current selection v is applied again.
        if (view != null && view.getVisibility() == View.GONE) {
            g(v);
        }
    }

    @Override
    public final void c() {
        // Goes on only when there is no form or q.c() returns false; then a non-empty b_3.k picks
        // l(), and anything else picks m().
        if ((q == null) || (!q.c())) {
            if ((b_3.k != null) && (b_3.k.length() > 0)) {
                l();
            }
            else {
                m();
            }
        }
    }

    @Override
    public final void a(com.unionpay.mpay_2.upview.b result) {
        // q.c() runs on both outcomes; a failed result only shows result.b, while success sends
        // b_3.v with result.b and moves to step 2.
        q.c();
        if (!result.a()) {
            c(result.b);
        } else {
            j = false;
            c_3.a(com.unionpay.mpay.languages.c.aC.X);
            f_3.b(b_3.v, result.b);
            p = 2;
        }
    }

    @Override
    public final void f(int position) {
        // Example: with card 0 selected, choosing 2 sets w = 0 and v = 2; if the server rejects
        // it, step 1 calls g(0) to restore the old card.
        w = v;
        v = position;
        String card = u.a(b_3.K, position);
        j = false;
        p = 1;
        c_3.a(com.unionpay.mpay.languages.c.aC.X);
        f_3.c(u.a("1", card, "1", "2"));
    }

    @Override
    public final void a(JSONObject response) {
        switch (p) {
            case 1: {
                j();
                int resultCode = com.unionpay.mpay_2.uputils.a.a(b_3, response);
                // Code 0 applies the switch and reloads the form from b_3.n; any other code is
                // shown through c(resultCode) and the selection goes back to w.
                if (resultCode == 0) {
                    g(v);
                    a_3.a();
                    q.a(b_3.n);
                } else {
                    c(resultCode);
                    g(w);
                }
                break;
            }

            case 2: {
                j();
                q.d();
                break;
            }

            case 3: {
                x = com.unionpay.mpay.utils.f.a(response, "qn");
                // Without a "qn" value no polling starts and error 2 is shown.
                if (x == null) {
                    c(2);
                } else {
                    y = 5;
                    b(x, "02");
                }
                break;
            }

            case 4: {
                String status = com.unionpay.mpay.utils.f.a(response, "status");
                // A "01" answer with retries left polls again; any other status, or no retries
                // left, ends the polling.
                if ((y <= 0) || (!"01".equalsIgnoreCase(status))) {
                    j();
                    if ("00".equalsIgnoreCase(status)) {
                        // Resetting p means a late answer is not taken as a poll result.
                        p = 0;
                        b_3.s = com.unionpay.mpay.utils.f.c(response, "result");
                        b_3.y = com.unionpay.mpay.utils.f.a(response, "openupgrade_flag");
                        b_3.z = com.unionpay.mpay.utils.f.a(response, "temporary_pay_flag");
                        b_3.A = com.unionpay.mpay.utils.f.a(response, "temporary_pay_info");
                        b_3.E = com.unionpay.mpay.utils.f.a(response, "front_url");
                        b_3.F = com.unionpay.mpay.utils.f.a(response, "front_request");
                        e(8);
                    } else if ("03".equalsIgnoreCase(status)) {
                        // Prefixing "" turns a missing fail_msg into the text "null" rather than
                        // passing null.
                        c("" + com.unionpay.mpay.utils.f.a(response, "fail_msg"));
                    } else if (y <= 0) {
                        // Reached only when polling ran out while the status was still "01" or
                        // some unknown value. An unknown status with retries left ends the polling
                        // after j() with no message.
                        c(19);
                    }
                } else {
                    b(x, "02");
                }
                break;
            }
        }
    }

}
