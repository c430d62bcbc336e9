/*
 * Test replacement: stands in for the point controller that frament/Frament_line2 talks to over TCP.
 * 测试替身: 点位控制器。帧是 4 字节小端整数: 1, 长度, 然后 3, 12, 点号, 4, 设定值, 200, 4, 25500 (见 Frament_line2.GetDate1)。
 * 回复同样的格式, 设定值的位置 (倒数第 4 个) 为 0 表示设定成功, 1 表示没有这个点;
 * 可设定的点是 data.json 里的开关点 (Pointtype 1001) 和数值点 (1002), 都属于类型 3 的公司。
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;

public class Controller {
	private final ServerSocket server;
	private final Set<Integer> points = new HashSet<>();
	private final Map<Integer, Integer> values = new ConcurrentHashMap<>();
	private final Thread thread;

	private Controller(int port) throws IOException {
		for (JsonElement p : WebService.load().getAsJsonArray("points"))
			if (WebService.s(p, "Pointtype").matches("1001|1002"))
				points.add(Integer.parseInt(WebService.s(p, "ObjectId")));
		server = new ServerSocket(port);
		thread = new Thread(this::serve, "controller");
		thread.setDaemon(true);
		thread.start();
	}

	/** 启动控制器, port 为 0 时取空闲端口 */
	public static Controller start(int port) {
		try {
			return new Controller(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	/** 关闭并等服务线程结束: 线程还在 accept 时端口仍收连接 */
	public void stop() {
		try {
			server.close();
			thread.join();
		} catch (IOException | InterruptedException e) {
			// 已关闭
		}
	}

	/** 点号上次设定的值, 没设定过为 null */
	public Integer value(int id) {
		return values.get(id);
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				readInt(in);
				int[] body = new int[readInt(in) / 4];
				for (int i = 0; i < body.length; i++)
					body[i] = readInt(in);
				int id = body[2], ok = points.contains(id) ? 0 : 1;
				if (ok == 0)
					values.put(id, body[4]);
				ByteBuffer out = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
				for (int v : new int[] { 1, 32, 3, 12, id, 4, ok, 200, 4, 25500 })
					out.putInt(v);
				s.getOutputStream().write(out.array());
			} catch (IOException | RuntimeException e) {
				// 连接断了或帧不对: 等下一个连接
			}
		}
	}

	private static int readInt(DataInputStream in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}
}
