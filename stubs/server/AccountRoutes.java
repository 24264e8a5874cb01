// Part of the MemberServer stand-in: the account part (issue 5): registration, SMS codes, login, profile, bindings, usage and visit reports.
package server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(MemberServer server) {
    }
}
