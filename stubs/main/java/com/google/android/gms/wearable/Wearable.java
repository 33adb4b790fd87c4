// Substitut de Google Play services (wearable) : le lien avec la montre. Aucune montre n'est
// reliée tant qu'un test ou un essai n'en appaire pas une (pair) ; un message envoyé à une
// montre appairée est noté dans la liste des chemins qu'elle a reçus et réussit, à tout autre
// appareil il échoue.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {

    /** Code d'échec : l'appareil visé n'est pas relié */
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public static final Api API = new Api();

    /** Montres appairées : identifiant, chemins reçus */
    private static final Map<String, List<String>> watches = new ConcurrentHashMap<String, List<String>>();

    public static List<String> pair(String nodeId) {
        List<String> received = new CopyOnWriteArrayList<String>();
        watches.put(nodeId, received);
        return received;
    }

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> nodes = new ArrayList<Node>();
            for (final String id : watches.keySet()) {
                nodes.add(new Node() {
                    @Override
                    public String getId() {
                        return id;
                    }
                });
            }
            return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }

                @Override
                public Status getStatus() {
                    return new Status(Status.SUCCESS);
                }
            });
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            List<String> received = watches.get(nodeId);
            if (received != null) {
                received.add(path);
            }
            final Status status = new Status(received != null ? Status.SUCCESS : TARGET_NODE_NOT_CONNECTED);
            return new PendingResult<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };
}
