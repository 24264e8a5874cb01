// Part of the MemberServer stand-in: the VIP and payment part (issue 7).
package server;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(MemberServer server) {
    }
}
