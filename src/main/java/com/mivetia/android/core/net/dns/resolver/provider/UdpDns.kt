/*
 * Resolves a domain name to IPv4 addresses by sending one hand-built DNS query over UDP to a fixed
 * server and reading A records from the reply. resolve calls DnsQuery.query, which writes the
 * header and question, sends them from a socket connected to port 53, and waits for a reply with
 * the same transaction id. readAnswers then walks that reply into a DnsAnswer. resolve turns the
 * DnsAnswer into a DomainModel whose IpModel entries share one TTL.
 */
package com.mivetia.android.core.net.dns.resolver.provider

import com.mivetia.android.core.net.dns.model.DomainModel
import com.mivetia.android.core.net.dns.model.IpModel
import com.mivetia.android.core.net.dns.resolver.DnsResolver
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.security.SecureRandom

/**
 * Description UDP DNS解析
 */
internal class UdpDns : DnsResolver {

    override val priority: Int
        get() = 0

    override val isAvailable: Boolean
        get() = true

    override val name: String
        get() = "UdpDns"

    /**
     * Returns (true, null) when the reply holds no A records. It returns (false, null) when any
     * exception is thrown, including a receive timeout.
     */
    override fun resolve(domain: String): Pair<Boolean, DomainModel?> {
        var isSuccess = true
        var domainModel: DomainModel? = null
        try {
            val answer = DnsQuery.query(getServerAddress(), domain)
            if (answer.addresses != null && answer.addresses!!.isNotEmpty()) {
                val list = answer.addresses!!.map {
                    IpModel(ip = it!!, ttl = answer.ttl)
                }
                domainModel = DomainModel(domain, ArrayList(list))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isSuccess = false
        }

        return Pair(isSuccess, domainModel)
    }

    fun getServerAddress(): String {
        return "114.114.114.114"
    }

    object DnsQuery {

        @Throws(SocketTimeoutException::class, IOException::class)
        fun query(dnsServerIp: String, domainName: String): DnsAnswer {

            val answer = DnsAnswer()
            val socket = DatagramSocket(0)
            try {
                socket.soTimeout = 2000

                val queryOutputStream = ByteArrayOutputStream(1024)
                // nextInt(0x10000) yields 0..65535, the full range of the 16-bit id field, so the
                // id can equal the two reply bytes read as an unsigned value.
                val transactionId = SecureRandom().nextInt(0x10000)
                writeQuestion(DataOutputStream(queryOutputStream), domainName, transactionId)

                val addr = InetAddress.getByName(dnsServerIp)
                // A connected socket takes datagrams from the server's address and port only.
                socket.connect(addr, 53)
                val queryPacket = DatagramPacket(queryOutputStream.toByteArray(), queryOutputStream.size(), addr, 53)
                socket.send(queryPacket)

                // dis wraps this same array, so after receive fills it, readAnswers parses the
                // reply from offset 0. Each receive waits at most 2000 ms, so the loop ends with
                // SocketTimeoutException if no matching reply arrives.
                val receiveBuff = ByteArray(1024)
                val bais = ByteArrayInputStream(receiveBuff)
                val dis = DataInputStream(bais)
                val datagramPacket = DatagramPacket(receiveBuff, receiveBuff.size)
                // A reply that does not carry this query's transaction id is not its answer.
                do {
                    socket.receive(datagramPacket)
                } while (((receiveBuff[0].toInt() and 0xFF) shl 8 or (receiveBuff[1].toInt() and 0xFF)) != transactionId)

                readAnswers(dis, answer)
            } finally {
                socket.close()
            }

            return answer
        }

        @Throws(IOException::class)
        private fun writeQuestion(output: DataOutputStream, domainName: String, transactionId: Int) {
            output.writeShort(transactionId)// Transaction ID
            // 0x0100 sets only the recursion-desired bit of a standard query.
            output.writeShort(0x0100)// Flags
            output.writeShort(1)     // Questions
            output.writeShort(0)     // Answer RRs
            output.writeShort(0)     // Authority RRs
            output.writeShort(0)     // Additional RRs
            writeDomainName(output, domainName)
            output.writeShort(1)     // Type: A
            output.writeShort(1)     // Class: IN
            output.flush()
        }

        @Throws(IOException::class)
        private fun writeDomainName(output: DataOutputStream, domainName: String) {
            // Each label is written length-prefixed, e.g. "a.example.com" becomes 1 a 7 example 3
            // com 0. A trailing dot leaves an empty last item, which dropLastWhile removes so the
            // terminating zero is written once.
            val items = domainName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in items) {
                output.writeByte(item.length)
                output.write(item.toByteArray())
            }
            output.writeByte(0)
        }

        @Throws(IOException::class)
        private fun readAnswers(dis: DataInputStream, answer: DnsAnswer) {
            dis.skip(2)   // Transaction ID
            dis.skip(2)   // Flags
            dis.skip(2)   // Question count
            val answerCount = dis.readShort()
            dis.skip(2)   // Authority RRs
            dis.skip(2)   // Additional RRs
            skipName(dis)
            dis.skip(2)   // Type
            dis.skip(2)   // Class
            for (i in 0 until answerCount) {
                dis.mark(1)   // 标示，便于在读取 1byte 之后返回
                val b = dis.readByte()
                dis.reset()   // 读取指针返回标记
                // A first byte with both top bits set starts a 2-byte compression pointer, so the
                // name is skipped as one unit.
                if ((b.toInt() and 0xC0) == 0xC0) {   // 判断是否为指针
                    dis.skip(2) // refs to asked domain name
                } else {      // 读取域名
                    skipName(dis)
                }
                val type = dis.readShort()
                dis.skip(2)   // Class
                // ttl is overwritten by each record, so it ends as the last record's value.
                answer.ttl = dis.readInt()
                val length = dis.readShort()
                // Only A records carry an address; other records are skipped.
                if (type.toInt() == 0x0001 && length.toInt() == 4) {
                    val ip = dis.readInt()
                    answer.addresses = (answer.addresses ?: arrayOf()) + formatIp(ip.toLong())
                } else {
                    dis.skip(length.toLong())
                }
            }
        }

        @Throws(IOException::class)
        private fun skipName(input: DataInputStream) {
            // Skips labels until the zero length byte that ends the name.
            do {
                val len = input.readByte()
                input.skip(len.toLong())
            } while (len.toInt() != 0)
        }

        private fun formatIp(ip: Long): String {
            return (ip shr 24 and 0xFF).toString() + "." + (ip shr 16 and 0xFF) + "." +
                    (ip shr 8 and 0xFF) + "." + (ip and 0xFF)
        }

        class DnsAnswer {
            var ttl: Int = 0
            var addresses: Array<String?>? = null
        }
    }
}
