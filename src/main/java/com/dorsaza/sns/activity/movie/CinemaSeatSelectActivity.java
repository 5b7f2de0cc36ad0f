/*
 * Lets the user pick up to five seats for one showing and then lock them as a ticket order. The
 * showing item passed in the intent supplies seq_no, which fetches the seat plan. analyzeData
 * indexes every seat by the key (row - 1) * maxCol + col - 1, and doSeat gives that map to
 * SeatLayout and sets up the click listeners. seatHaveSelect uses the same key, so the seat grid,
 * the SeatInfoLayout list and the map are always changed together. Submitting checks adjacency and
 * login, then sends the selected ids to lock the seats and opens OrderActivity; a cancelled result
 * from a child screen asks the server to unlock order_no.
 */
package com.dorsaza.sns.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.bean.ticket.Showing;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.StringUtils;
import com.dorsaza.sns.widget.SeatInfoLayout;
import com.dorsaza.sns.widget.SeatLayout;
import com.dorsaza.sns.widget.SeatNumLayout;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class CinemaSeatSelectActivity extends BaseActivity {

    // 标题
    private TextView tvTitleName;
    // 影片名称
    private TextView tvFilmName;
    // 影片规格
    private TextView tvFilmType;
    // 影片的信息
    private TextView tvSessionDetail;
    private Button submit, btnBack;
    private View backLayout;
    // 坐位布局
    private SeatLayout seatLayout;
    // 坐位排列顺序展示
    private SeatNumLayout numLayout;
    private SeatInfoLayout seatInfoLayout;
    private Seat seat;
    private LockSeat lockSeat;
    /**
     * Every seat of the hall, keyed by position; it is built in analyzeData and handed to
     * seatLayout in doSeat.
     */
    private HashMap<Integer, Seat.SeatItem> seatMap;
    // 已选定的影票
    private HashMap<Integer, Seat.SeatItem> seatHaveSelect = new HashMap<>();
    // 影票选取的限定张数
    private int maxSeatNum = 5;
    /**
     * Set in analyzeData when the first seat's column name is a number above 1, and passed on to
     * SeatLayout.
     */
    private boolean ifFromRight; //是否倒序
    /**
     * Hall size from the seat plan. maxCol is the stride of every position key, so it must be set
     * before any key is computed.
     */
    public int maxRow = 0;
    public int maxCol = 0;
    /**
     * Reset to 0 on each successful lock reply and set only when the reply carries a positive
     * order id.
     */
    private int orderid = 0;
    private String filmName;
    private String seq_no;
    /**
     * Kept from the last successful lock and sent with the unlock request when a child screen is
     * cancelled.
     */
    private String order_no;
    private Showing.ShowingDateItem showingDateItem;
    public TicketAPI ticketAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectseat);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void iniView() {
        super.iniView();
        btnBack = (Button) findViewById(R.id.back);
        backLayout = findViewById(R.id.back_layout);
        tvTitleName = (TextView) findViewById(R.id.titleText);
        tvTitleName.setText(getString(R.string.select_seat));
        submit = (Button) findViewById(R.id.submit);
        tvFilmName = (TextView) findViewById(R.id.tvFilmName);
        tvFilmType = (TextView) findViewById(R.id.tvFilmType);
        tvSessionDetail = (TextView) findViewById(R.id.tvSessionDetail);
        seatLayout = (SeatLayout) findViewById(R.id.seatLayout);
        numLayout = (SeatNumLayout) findViewById(R.id.searnumlayout);
        seatInfoLayout = (SeatInfoLayout) findViewById(R.id.seatinfoLayout);
        btnBack.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initData() {
        ticketAPI = TicketAPI.getInstance();
        intent = getIntent();
        // Without a showing item, the screen shows no session text and loads no seats.
        showingDateItem = (Showing.ShowingDateItem) intent.getSerializableExtra("seatItem");
        filmName = intent.getStringExtra("filmName");
        if (null != showingDateItem) {
            seq_no = showingDateItem.seq_no;
            showSessionData();
            loadData();
        }
    }

    //上个页面带过来的影片信息打底部
    private void showSessionData() {
        tvFilmName.setText(filmName);
        // Format tags are joined without separators; for example, is_imax 1, is_digital 1 and a
        // dimensional value of "3D" give "IMAX数字3D".
        StringBuffer filmType = new StringBuffer();
        if (showingDateItem.is_imax == 1) {
            filmType.append("IMAX");
        }
        if (showingDateItem.is_digital == 1) {
            filmType.append("数字");
        }
        filmType.append(showingDateItem.dimensional);
        tvFilmType.setText(filmType.toString());
        // The cinema name saved in SPUtil is used, falling back to WholeData.currentCinemaName,
        // and is then passed through filterCinemaName.
        String detail = StringUtils.filterCinemaName(SPUtil.get(this, "cinema_name", WholeData.currentCinemaName));
        detail += " " + showingDateItem.date_str + "  " + showingDateItem.time_str + "  " + showingDateItem.hall_name;
        tvSessionDetail.setText(detail);
    }

    private void loadData() {
        ticketAPI.getSeatInfo(seq_no, rListener);
    }

    RequestListener rListener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate(true);
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            if (!TextUtils.isEmpty(result)) {
                if (JSONHelper.getStatus(result) != 1) {
                    showToastShort(JSONHelper.getMsgFromString(result));
                } else {
                    LogUtil.logd("test", "result=====" + result);
                    seat = (Seat) JsonUtil.getModeSkippingBadData(result, Seat.class);
                    // The seat plan must not be empty, because analyzeData reads its first item to
                    // decide the column direction.
                    if (null != seat && seat.status == 1 && seat.data.seatplan.size() > 0) {
                        analyzeData();
                        doSeat();
                    }
                }
            }
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
            // Other failure strings only close the progress dialog and show no message.
            if ("NetworkTimeout".equals(result)) {
                showToastShort(getString(R.string.network_exception));
            }
        }
    };

    private void doSeat() {
        // The size and direction have to reach seatLayout before drawSeat runs at the end of this
        // method.
        seatLayout.setMaxRow(maxRow);
        seatLayout.setMaxColumn(maxCol);
        seatLayout.setIfStartFromRight(ifFromRight);
        //存放影片裸座信息的map
        seatLayout.setSeatItemsMap(seatMap);
        // numLayout draws one number per row, maxRow in all, against the same seatLayout.
        numLayout.setSeatLayout(seatLayout);
        numLayout.setNum(maxRow);
        numLayout.setOrder(false);
        // 确认选座信息布局
        seatInfoLayout.setOnCloseListener(new SeatInfoLayout.onCloseListener() {
            @Override
            public void onClose(Seat.SeatItem seatItem) {
                removeViews(seatItem);
            }
        });
        //座位选择的点击事件
        seatLayout.setOnSeatClicklistener(new SeatLayout.onSeatClicklistener() {
            @Override
            public void onclick(View view) {
                // Only TextView seats react, and each one carries its Seat.SeatItem as the view
                // tag.
                if (view instanceof TextView) {
                    TextView seatView = (TextView) view;
                    Seat.SeatItem seatItem = (Seat.SeatItem) view.getTag();
                    // The limits apply only when a seat is being selected; deselecting a seat is
                    // always allowed.
                    if (!seatView.isSelected()) {
                        // With maxSeatNum 5, the check fails once five seats are held, so a sixth
                        // is refused.
                        if (seatHaveSelect.size() > maxSeatNum - 1) {
                            showToastLong(getString(R.string.t_select_seat_five_more));
                            return;
                        } else if (seatHaveSelect.size() > 0) {
                            // When seats are already held, a new seat must touch one of them, or
                            // the click is refused.
                            if (!checkCanSelect(seatItem)) {
                                showToastLong(getString(R.string.t_select_seat_separation));
                                return;
                            }
                        }
                    }
                    seatView.setSelected(!view.isSelected());
                    if (seatView.isSelected()) {
                        seatView.setTextColor(getResources().getColor(android.R.color.white));
                    } else {
                        seatView.setText("");
                    }
                    // This is the same key used in analyzeData; for example, row 3, column 5 with
                    // maxCol 10 gives (3 - 1) * 10 + 5 - 1 = 24.
                    int position = (seatItem.row - 1) * maxCol + seatItem.col - 1;
                    // The selected state was flipped above, so a key already in the map means this
                    // click deselected the seat.
                    if (!seatHaveSelect.containsKey(position)) {
                        seatHaveSelect.put(position, seatItem);
                        seatInfoLayout.addSeatItem(CinemaSeatSelectActivity.this, seatItem);
                    } else {//如果在保存对象的map中找到了，取消选中，把选中的座位从 seatHaveSelect 中删除
                        seatHaveSelect.remove(position);
                        seatInfoLayout.removeSeatItem(seatItem);
                    }
                }
            }
        });
        // Drawing happens after the listeners are set, so the grid is clickable from its first
        // draw.
        seatLayout.drawSeat(this);
        numLayout.drawNum(this);
    }

    public void removeViews(Seat.SeatItem seatItem) {
        // Called from the SeatInfoLayout close listener; the grid view, the info list and
        // seatHaveSelect are all updated with one position key so that they stay in step.
        seatLayout.changeView((seatItem.row - 1) * maxCol + seatItem.col - 1, 1);
        seatInfoLayout.removeSeatItem(seatItem);
        seatHaveSelect.remove((seatItem.row - 1) * maxCol + seatItem.col - 1);
    }

    private boolean checkCanSelect(Seat.SeatItem seatItem) {
        int row = seatItem.row;
        int col = seatItem.col;
        Iterator<Seat.SeatItem> iterator = seatHaveSelect.values().iterator();
        while (iterator.hasNext()) {
            Seat.SeatItem next = iterator.next();
            // Touching means the same row with columns one apart, or the same column with rows one
            // apart, and diagonals don't count: (2,4) touches (2,5) and (3,4) but not (3,5).
            if ((row == next.row && (col + 1 == next.col || col - 1 == next.col))
                    || (col == next.col && (row + 1 == next.row || row - 1 == next.row))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查所选座位是否存在隔座的情况
     *
     * @return true：未选座位或存在隔座，无法提交订单 false：可以提交订单
     */
    private boolean checkSeparation() {
        // The result stays true for an empty selection, so submitting is blocked after the toast.
        boolean result = true;
        if (seatHaveSelect.size() == 0) {
            showToast("您还没选择座位", false);
        } else if (seatHaveSelect.size() == 1) {
            result = false;
        } else {
            // Each seat needs just one neighbour among the held seats. A seat never matches
            // itself, because col ± 1 and row ± 1 always differ from its own values.
            for (Seat.SeatItem seatItem : seatHaveSelect.values()) {
                int row = seatItem.row;
                int col = seatItem.col;
                boolean adjacent = false;
                Iterator<Seat.SeatItem> iterator = seatHaveSelect.values().iterator();
                while (iterator.hasNext()) {
                    Seat.SeatItem next = iterator.next();
                    if ((row == next.row && (col + 1 == next.col || col - 1 == next.col))
                            || (col == next.col && (row + 1 == next.row || row - 1 == next.row))) {
                        adjacent = true;
                        break;
                    }
                }
                // 该座位与其他已选座位都不相邻
                if (!adjacent) {
                    showToast("不能隔座选位", false);
                    return true;
                }
            }
            result = false;
        }
        return result;
    }

    //选座成功后提交订单进行锁座
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (!checkSeparation()) {
                    // A blank stored userId sends the user to login with request code 100, and
                    // onActivityResult locks the seats once login returns RESULT_OK.
                    if (TextUtils.isEmpty(SPUtil.getUserData(this, "userId", ""))) {
                        intent = new Intent(this, UserLoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivityForResult(intent, 100);
                    } else {
                        getTicketOrder();
                    }
                }
                break;
            case R.id.back:
            case R.id.back_layout:
                finish();
                break;
        }
    }

    private void getTicketOrder() {
        LogUtil.logd("test", "seq_no================" + seq_no);
        String ids = getIds();
        String mobile = SPUtil.getUserData(this, "mobile", "");
        LogUtil.logd("test", "mobile================" + mobile);
        // Sends the stored userAuth, the showing's seq_no, the comma-joined seat ids and the
        // stored mobile number.
        ticketAPI.getTicketOrder(SPUtil.getUserData(this, "userAuth", ""), seq_no, ids, mobile, lockSeatRListener);
    }

    RequestListener lockSeatRListener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate();
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            lockSeatReturn(result);
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
            if ("NetworkTimeout".equals(result)) {
                showToastShort(getString(R.string.network_exception));
            }
        }
    };

    private void lockSeatReturn(String result) {
        LogUtil.logd("test", "JSONHelper.getStatus(result)========" + JSONHelper.getStatus(result));
        if (!TextUtils.isEmpty(result)) {
            if (JSONHelper.getStatus(result) != 1) {
                showToastShort(JSONHelper.getMsgFromString(result));
            } else {
                lockSeat = (LockSeat) JsonUtil.getModeSkippingBadData(result, LockSeat.class);
                // Resetting here means a reply without a positive order id can't reuse an id from
                // an earlier lock.
                orderid = 0;
                if (lockSeat != null && lockSeat.data != null && lockSeat.data.order_id > 0) {
                    orderid = lockSeat.data.order_id;
                    order_no = lockSeat.data.order_no;
                }
                // On success, OrderActivity gets the lock data and opens with request code 101,
                // whose result is handled in onActivityResult.
                if (orderid > 0) {
                    showToast("请15分钟内付款", R.drawable.tc_clock);
                    this.intent = new Intent(this, OrderActivity.class);
                    this.intent.putExtra("from", "CinemaSeatSelectActivity");
                    this.intent.putExtra("lockSeat", lockSeat.data);
                    startActivityForResult(this.intent, 101);
                } else if (orderid <= 0 && orderid == -404) {
                }

            }
        }
    }

    private String getIds() {
        // Ids are joined in the map's iteration order with no trailing comma; for example, ids 7
        // and 9 give "7,9", and an empty selection gives "".
        String ids = "";
        Collection<Seat.SeatItem> values = seatHaveSelect.values();
        int index = 0;
        for (Seat.SeatItem item : values) {
            if (index < values.size() - 1) {
                ids += item.id + ",";
            } else {
                ids += item.id;
            }
            index++;
        }
        return ids;
    }

    /**
     * 解析座位数据：读取影厅的最大行列数，判断座位号是否从右侧开始，并按位置建立座位索引
     */
    private void analyzeData() {
        // The map is sized to the full grid, maxCol * maxRow, from the hall detail.
        maxCol = seat.data.detail.max_col;
        maxRow = seat.data.detail.max_row;
        // the position key of a seatItem is (row - 1) * maxCol + col - 1
        seatMap = new HashMap<>(maxCol * maxRow); // initialize the map
        Seat.SeatItem firstItem = seat.data.seatplan.get(0);
        if (null != firstItem && !TextUtils.isEmpty(firstItem.col_name)) {
            try {
                // A non-numeric column name throws, which is caught, so ifFromRight keeps its
                // value.
                int colNum = Integer.parseInt(firstItem.col_name);
                if (colNum > 1) {
                    ifFromRight = true;
                }
            } catch (Exception e) {
            }
        }
        for (Seat.SeatItem item : seat.data.seatplan) {
            // Two seats with the same row and column share a key, and the later one replaces the
            // earlier.
            seatMap.put((item.row - 1) * maxCol + item.col - 1, item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("test", "resultCode=========" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the login screen, which goes on to lock seats; code 101 is the order screen,
        // whose success is passed up before this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {//登录结束，去锁座
                getTicketOrder();

            } else if (requestCode == 101) {//订单页返回成功
                setResult(RESULT_OK);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel from either child screen sends the unlock request using the last order_no.
            ticketAPI.unlockSeatUrl(SPUtil.getUserData(this, "userAuth", ""), order_no, unLockListener);
        }
    }

    RequestListener unLockListener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate();
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();

        }

        @Override
        public void onComplete(String result) {
            // The unlock reply is only logged; the screen state is left as it was.
            LogUtil.logd("test", result);
            hideUpdate();
        }
    };
}
