// Part of the MemberServer stand-in: the points and tasks part (issue 6).
package server;

final class RewardRoutes {
    private RewardRoutes() {
    }

    static void register(MemberServer server) {
    }
}
