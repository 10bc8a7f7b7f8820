/*
 * A mutable bean for an account. The string fields start as null and ingame starts as false until
 * their setters run.
 */
package im.yixin.gamesdk.meta;

/**
 * 游戏账号信息.
 */
public class GameAccount {

    private String accountId;

    private String nick;

    private String icon;

    /**
     * A primitive, so an unset value reads as false rather than null.
     */
    private boolean ingame;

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

    public boolean isIngame() {
        return ingame;
    }

    public void setIngame(boolean ingame) {
        this.ingame = ingame;
    }
}
