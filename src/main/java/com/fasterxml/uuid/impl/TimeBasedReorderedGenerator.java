package com.fasterxml.uuid.impl;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.NoArgGenerator;
import com.fasterxml.uuid.UUIDTimer;
import com.fasterxml.uuid.UUIDType;

import java.util.UUID;

/**
 * Time+location variant generator, which optimizes generation for index for
 * {@link java.util.UUID} convert coordinates according to
 * standard, and serialized using that format.
 */
public class TimeBasedReorderedGenerator extends NoArgGenerator
{
    public static int BYTE_OFFSET_TIME_HIGH = 0;
    public static int BYTE_OFFSET_TIME_MID = 4;
    public static int BYTE_OFFSET_TIME_LOW = 7;

    protected final EthernetAddress _ethernetAddress;
    
    /**
     * Additional 8 bytes. Since `clockSequence` is only `short` we do have
     * room to keep a `long`.
     * First two bytes of it usually have (wrt clock) sequence, at the big end;
     * and next 6 bytes are ethernet address.
     */
    protected final long _uuidL2;

    protected final UUIDTimer _timer;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    public TimeBasedReorderedGenerator(EthernetAddress ethAddr,
            UUIDTimer timer)
    {
        byte[] uuidBytes = new byte[16];

        // Ok: then state:
        _ethernetAddress = (ethAddr == null) ? EthernetAddress.constructMulticastAddress() : ethAddr;
        _ethernetAddress.toByteArray(uuidBytes, 10);
        // Unlike ethAddr, timer has no null fallback, so a null timer throws here.
        int clockSeq = timer.getClockSequence();

        // Clock sequence goes big-endian into bytes 8-9, just ahead of the address written at byte
        // 10, so bytes 8..15 form the second long.
        uuidBytes[8] = (byte) (clockSeq >> 8);
        uuidBytes[9] = (byte) clockSeq;
        _uuidL2 = UUIDUtil.initUUIDSecondLong(UUIDUtil.gatherLong(uuidBytes, 8));

        _timer = timer;
    }

    /*
    /**********************************************************************
    /* Abstract method implementation
    /**********************************************************************
     */

    @Override
    public UUIDType getType() { return UUIDType.TIME_BASED_REORDERED; }

    @Override
    public UUID generate()
    {
        // The timestamp is split three ways: bits 28 and up go to hi, bits 12..27 to midhi, and
        // the low 12 bits to lowest.
        long timestamp = _timer.getTimestamp();

        // Upper 32 timestamp bits go first, then the middle 16 bits,
        // the version nibble (6) and the lowest 12 bits
        int lo = (int) timestamp;

        int midhi = (lo >> 12) & 0xFFFF;
        long hi = timestamp >>> 28;
        int mid = (midhi << 16);
        mid |= (0x6 << 12);
        int lowest = lo & 0xFFF;
        mid |= lowest;
        // Masking mid through a shift stops its sign from spreading into hi. For timestamp
        // 0x0123456789ABCDE: hi=0x01234567, mid=0x89AB6CDE (negative as an int),
        // l1=0x0123456789AB6CDE.
        long l1 = (hi << 32) | (((long) mid << 32) >>> 32);
        
        return new UUID(l1, _uuidL2);
    }

    /*
    /********************************************************************** 
    /* Extended API
    /********************************************************************** 
     */
    
    public EthernetAddress getEthernetAddress() {
        return _ethernetAddress;
    }
}
