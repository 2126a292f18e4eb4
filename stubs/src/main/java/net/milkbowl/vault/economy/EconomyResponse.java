// Stand-in for the Vault economy API (not served by any registry reachable here): only what this plugin calls.
package net.milkbowl.vault.economy;

public class EconomyResponse {

    public enum ResponseType {
        /**
         * Vault also has NOT_IMPLEMENTED; this stub lacks it.
         */
        SUCCESS, FAILURE
    }

    public final double amount;
    public final double balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }
}
