/*
 * A mutable bean for one leaderboard row, filled through setters. Every field is an object and
 * starts as null until it is set.
 */
package im.yixin.gamesdk.meta;

import java.math.BigDecimal;

/**
 * 排行榜中的一行: 账号与分数.
 */
public class BoardAccount {

    private String accountId;

    private String nick;

    private String icon;

    /**
     * BigDecimal keeps scores exact, with no floating-point rounding.
     */
    private BigDecimal boardScore;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public BigDecimal getBoardScore() {
        return boardScore;
    }

    public void setBoardScore(BigDecimal boardScore) {
        this.boardScore = boardScore;
    }
}
