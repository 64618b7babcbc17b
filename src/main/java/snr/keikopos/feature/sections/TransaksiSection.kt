/*
 * Shows the transaction section as a grid of menu tiles filtered by access rights, and routes each
 * tap to one of three places: a screen pushed on the Voyager navigator, a separate sales window,
 * or a sub-screen shown inline in place of the grid. TransaksiSection owns the only state here, a
 * nullable title string. Null shows TransaksiMenuGrid, and any other value shows the matching
 * screen inside an animated swap. TransaksiMenuGrid builds its tiles from the session's access
 * rights and business type, then hands each tapped title back through onNavigate. onNavigate picks
 * a route by title and by whether the screen is wide at that moment. Tile titles are the routing
 * keys shared by the menu list, the onNavigate chain and the when branches, so renaming a title
 * means changing it in all three places.
 */
package snr.keikopos.feature.sections

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.automirrored.outlined.ArrowBackIos
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.Redo
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.PrecisionManufacturing
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.AttachMoney
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.RequestQuote
import androidx.compose.material.icons.outlined.Wallet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.hasPermission
import snr.keikopos.feature.akuntansi.jurnal.ProsesJurnalFullScreenBinding
import snr.keikopos.feature.akuntansi.jurnal.ProsesJurnalScreen
import snr.keikopos.feature.akuntansi.jurnal_umum.JurnalUmumFullScreenBinding
import snr.keikopos.feature.akuntansi.jurnal_umum.JurnalUmumScreen
import snr.keikopos.feature.produksi.ProductionLabels
import snr.keikopos.feature.produksi.SPKFullScreenBinding
import snr.keikopos.feature.produksi.SPKScreen
import snr.keikopos.feature.transaksi.biaya_operasional.BiayaOperasionalFullScreenBinding
import snr.keikopos.feature.transaksi.biaya_operasional.BiayaOperasionalScreen
import snr.keikopos.feature.transaksi.bilyet_giro.BilyetGiroFullScreenBinding
import snr.keikopos.feature.transaksi.bilyet_giro.BilyetGiroScreen
import snr.keikopos.feature.transaksi.expedisi.ExpedisiFullScreenBinding
import snr.keikopos.feature.transaksi.expedisi.ExpedisiScreen
import snr.keikopos.feature.transaksi.kas_keluar.KasKeluarFullScreenBinding
import snr.keikopos.feature.transaksi.kas_keluar.KasKeluarScreen
import snr.keikopos.feature.transaksi.kas_keluar.KasMasukFullScreenBinding
import snr.keikopos.feature.transaksi.kas_keluar.KasMasukScreen
import snr.keikopos.feature.transaksi.pembayaran_hutang.PembayaranHutangFullScreenBinding
import snr.keikopos.feature.transaksi.pembayaran_hutang.PembayaranHutangScreen
import snr.keikopos.feature.transaksi.pembelian.PembelianFullScreenBinding
import snr.keikopos.feature.transaksi.penerimaan_piutang.PenerimaanPiutangFullScreenBinding
import snr.keikopos.feature.transaksi.penerimaan_piutang.PenerimaanPiutangScreen
import snr.keikopos.feature.transaksi.penjualan.PenjualanFullScreenBinding
import snr.keikopos.feature.transaksi.penjualan.PenjualanWindowLauncher
import snr.keikopos.feature.transaksi.resto.ReservasiFullScreenBinding
import snr.keikopos.feature.transaksi.resto.RestoOrderFullScreenBinding
import snr.keikopos.feature.transaksi.resto.StockUsageFullScreenBinding
import snr.keikopos.feature.transaksi.returbeli.ReturBeliFullScreenBinding
import snr.keikopos.feature.transaksi.returjual.ReturJualFullScreenBinding
import snr.keikopos.feature.transaksi.stock_opname.StockOpnameFullScreenBinding
import snr.keikopos.feature.transaksi.stock_opname.StockOpnameScreen
import snr.keikopos.feature.transaksi.transfer_stock.TransferStockFullScreenBinding
import snr.keikopos.feature.transaksi.transfer_stock.TransferStockScreen
import snr.keikopos.feature.transaksi.uang_muka_supplier.UangMukaSupplierFullScreenBinding
import snr.keikopos.feature.transaksi.uang_muka_supplier.UangMukaSupplierScreen
import snr.keikopos.global.CommonSurfaceCard
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomIconButton
import snr.keikopos.theme.errorSoft
import snr.keikopos.theme.neonAqua
import snr.keikopos.theme.orangeMaterial
import snr.keikopos.theme.orangeSoft
import snr.keikopos.theme.primary
import snr.keikopos.theme.successSoft
import snr.keikopos.theme.violet
import snr.keikopos.util.BackHandler

/**
 * Hosts either the menu grid or one inline sub-screen, chosen by currentSubScreen. Sales,
 * purchases, returns, stock usage and reservations always leave the section through the navigator
 * or a window. Most other modules show inline on wide screens and are pushed as full screens on
 * narrow ones. Every inline screen gets back to the grid the same way, by setting currentSubScreen
 * to null.
 */
@Composable
fun TransaksiSection(sessionManager: SessionManager) {
    // Null means the grid is showing. A non-null value is a tile title and selects a branch of the
    // when below; a title with no branch of its own falls through to the placeholder. Because this
    // uses remember rather than rememberSaveable, the value is lost when the section leaves the
    // composition.
    var currentSubScreen by remember { mutableStateOf<String?>(null) }

    // Enabled only while an inline sub-screen is showing. Its action matches the onBack given to
    // every inline screen, so the system back action and the on-screen back button lead to the
    // same grid.
    BackHandler(enabled = currentSubScreen != null) {
        currentSubScreen = null
    }

    // Supplies the production module's title, which is both a routing key in onNavigate and a
    // branch of the when below. Both places must read this same value or a tap could set a title
    // that no branch matches.
    val labels = ProductionLabels.get(sessionManager.currentPerusahaan?.tipeUsaha)

    // currentOrThrow fails at composition time if no Voyager navigator is provided above this
    // section, so the section must be placed inside a Navigator.
    val navigator = LocalNavigator.currentOrThrow

    // The slide direction follows the target. Opening a sub-screen (target non-null) slides it up
    // from below by its full height while the grid slides out the top. Returning to null reverses
    // this: the grid comes down from the top and the sub-screen leaves downward. Both directions
    // also cross-fade.
    AnimatedContent(
        targetState = currentSubScreen,
        transitionSpec = {
            if (targetState != null) {
                (slideInVertically { height -> height } + fadeIn()).togetherWith(slideOutVertically { height -> -height } + fadeOut())
            } else {
                (slideInVertically { height -> -height } + fadeIn()).togetherWith(slideOutVertically { height -> height } + fadeOut())
            }
        },
        label = "TransaksiNav"
    ) { screenName ->
        when (screenName) {
            // The grid branch. Its callback is the only place in this section that sets
            // currentSubScreen to a non-null value.
            null -> {
                TransaksiMenuGrid(
                    sessionManager = sessionManager,
                    onNavigate = { screen ->
                        // Layar lebar menampilkan sub-screen di dalam section; layar sempit membuka layar penuh.
                        val isWide = CommonUiDimens.isWideScreen
                        if (screen == "Penjualan") {
                            // For an F&B business, sales always open the restaurant order screen,
                            // whatever the screen width. For any other type, including a null
                            // company, the separate sales window is used when the launcher reports
                            // support, and otherwise the full-screen sales binding is pushed.
                            val tipeUsaha = sessionManager.currentPerusahaan?.tipeUsaha
                            if (tipeUsaha == "F&B") {
                                navigator.push(RestoOrderFullScreenBinding())
                            } else {
                                if (PenjualanWindowLauncher.isSupported()) {
                                    PenjualanWindowLauncher.openWindow()
                                } else {
                                    navigator.push(PenjualanFullScreenBinding())
                                }
                            }
                        } else if (screen == "Pembelian") {
                            // Purchases and both kinds of return are always pushed as full screens
                            // and never set currentSubScreen, so the when below has no branch for
                            // them.
                            navigator.push(PembelianFullScreenBinding())
                        } else if (screen == "Retur Jual") {
                            navigator.push(ReturJualFullScreenBinding())
                        } else if (screen == "Retur Beli") {
                            navigator.push(ReturBeliFullScreenBinding())
                        } else if (screen == "Uang Muka Supplier") {
                            // isWide is read when the tile is tapped. For example, a tap on "Uang
                            // Muka Supplier" with isWide false pushes the full-screen binding.
                            // With isWide true it stores the title, and the "Uang Muka Supplier"
                            // branch below then renders UangMukaSupplierScreen inline. An inline
                            // screen stays inline even if the width later drops below the wide
                            // threshold.
                            if (!isWide) {
                                navigator.push(UangMukaSupplierFullScreenBinding())
                            } else {
                                currentSubScreen = "Uang Muka Supplier"
                            }
                        } else if (screen == "Expedisi") {
                            if (!isWide) {
                                navigator.push(ExpedisiFullScreenBinding())
                            } else {
                                currentSubScreen = "Expedisi"
                            }
                        } else if (screen == "Bilyet Giro") {
                            if (!isWide) {
                                navigator.push(BilyetGiroFullScreenBinding())
                            } else {
                                currentSubScreen = "Bilyet Giro"
                            }
                        } else if (screen == "By Operasional") {
                            if (!isWide) {
                                navigator.push(BiayaOperasionalFullScreenBinding())
                            } else {
                                currentSubScreen = "By Operasional"
                            }
                        } else if (screen == "Kas Keluar") {
                            if (!isWide) {
                                navigator.push(KasKeluarFullScreenBinding())
                            } else {
                                currentSubScreen = "Kas Keluar"
                            }
                        } else if (screen == "Kas Masuk") {
                            if (!isWide) {
                                navigator.push(KasMasukFullScreenBinding())
                            } else {
                                currentSubScreen = "Kas Masuk"
                            }
                        } else if (screen == "Piutang") {
                            if (!isWide) {
                                navigator.push(PenerimaanPiutangFullScreenBinding())
                            } else {
                                currentSubScreen = "Piutang"
                            }
                        } else if (screen == "Hutang") {
                            if (!isWide) {
                                navigator.push(PembayaranHutangFullScreenBinding())
                            } else {
                                currentSubScreen = "Hutang"
                            }
                        } else if (screen == "Transfer") {
                            if (!isWide) {
                                navigator.push(TransferStockFullScreenBinding())
                            } else {
                                currentSubScreen = "Transfer"
                            }
                        } else if (screen == "Stock Opname") {
                            if (!isWide) {
                                navigator.push(StockOpnameFullScreenBinding())
                            } else {
                                currentSubScreen = "Stock Opname"
                            }
                        } else if (screen == "Jurnal Umum") {
                            if (!isWide) {
                                navigator.push(JurnalUmumFullScreenBinding())
                            } else {
                                currentSubScreen = "Jurnal Umum"
                            }
                        } else if (screen == "Proses Jurnal") {
                            if (!isWide) {
                                navigator.push(ProsesJurnalFullScreenBinding())
                            } else {
                                currentSubScreen = "Proses Jurnal"
                            }
                        } else if (screen == "Penggunaan Stok") {
                            // Stock usage and reservations, like sales and purchases, are always
                            // pushed full screen regardless of width.
                            navigator.push(StockUsageFullScreenBinding())
                        } else if (screen == "Reservasi") {
                            navigator.push(ReservasiFullScreenBinding())
                        } else if (screen == labels.menuProduksi) {
                            // This branch is tested only after every fixed title has failed to
                            // match. If labels.menuProduksi ever equals one of those titles, the
                            // fixed branch handles the tap instead.
                            if (!isWide) {
                                navigator.push(SPKFullScreenBinding())
                            } else {
                                currentSubScreen = labels.menuProduksi
                            }
                        } else {
                            // Any title not matched above is shown inline. The when below then
                            // lands in its else branch and shows the placeholder screen for that
                            // title.
                            currentSubScreen = screen
                        }
                    }
                )
            }
            "By Operasional" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Each inline screen is wrapped in a full-size box aligned to the top start, and
                // its onBack clears the state so AnimatedContent animates back to the grid.
                BiayaOperasionalScreen(onBack = { currentSubScreen = null })
            }
            "Kas Keluar" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                KasKeluarScreen(onBack = { currentSubScreen = null })
            }
            "Kas Masuk" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		KasMasukScreen(onBack = { currentSubScreen = null })
 	    }
            "Piutang" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		PenerimaanPiutangScreen(onBack = { currentSubScreen = null })
 	    }
            "Hutang" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		PembayaranHutangScreen(onBack = { currentSubScreen = null })
 	    }
            "Transfer" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		TransferStockScreen(onBack = { currentSubScreen = null })
 	    }
            "Stock Opname" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		StockOpnameScreen(onBack = { currentSubScreen = null })
 	    }
            "Jurnal Umum" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		JurnalUmumScreen(onBack = { currentSubScreen = null })
 	    }
            "Proses Jurnal" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		ProsesJurnalScreen(onBack = { currentSubScreen = null })
 	    }
            // A when with a subject accepts non-constant branch values and tests them in order
            // with equality. This runtime label is therefore checked after the fixed titles above
            // it, and a matching fixed title would take precedence.
            labels.menuProduksi -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		SPKScreen(onBack = { currentSubScreen = null })
 	    }
            "Uang Muka Supplier" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		UangMukaSupplierScreen(onBack = { currentSubScreen = null })
 	    }
            "Bilyet Giro" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		BilyetGiroScreen(onBack = { currentSubScreen = null })
 	    }
            "Expedisi" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		ExpedisiScreen(onBack = { currentSubScreen = null })
 	    }
            else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
 		// Receives the raw title so the placeholder can show which module was chosen.
 		PlaceholderTransaksiScreen(screenName, onBack = { currentSubScreen = null })
 	    }
        }
    }
}

/**
 * Builds the tile list from the current access rights and business type, and lays it out in an
 * adaptive grid. Taps are reported only through onNavigate, by tile title, and all routing
 * decisions stay with the caller.
 */
@Composable
private fun TransaksiMenuGrid(sessionManager: SessionManager, onNavigate: (String) -> Unit) {
    // May be null. Each permission-gated tile uses hasPermission(...) == true, so a null value
    // hides every tile except the two whose access does not depend on it.
    val hak = sessionManager.currentHakAkses
    val labels = ProductionLabels.get(sessionManager.currentPerusahaan?.tipeUsaha)
    val tipeUsaha = sessionManager.currentPerusahaan?.tipeUsaha
 
    // Keyed only on hak, so the list is rebuilt only when hak changes. labels and tipeUsaha are
    // read into the list when it is built, so a different business type with an equal hak keeps
    // the earlier tiles.
    val menuItems = remember(hak) {
        // List order is grid order, and each title is also the routing key for onNavigate.
        // Permission keys do not always match titles: Transfer checks "Penggunaan", Stock Opname
        // checks "Penyesuaian" and the production tile checks "SPK".
        listOf(
            TransaksiMenuItem(
                title = "Penjualan",
                subtitle = "Transaksi penjualan barang ke pelanggan.",
                icon = Icons.Default.PointOfSale,
                tags = listOf("POS", "Kasir"),
                accent = primary,
                hasAccess = hak?.hasPermission("Penjualan") == true
            ),
            TransaksiMenuItem(
                title = "Pembelian",
                subtitle = "Penerimaan barang dari supplier.",
                icon = Icons.Default.ShoppingCart,
                tags = listOf("PO", "Stok"),
                accent = successSoft,
                hasAccess = hak?.hasPermission("Pembelian") == true
            ),
            TransaksiMenuItem(
                title = "Retur Jual",
                subtitle = "Pengembalian barang dari customer.",
                icon = Icons.AutoMirrored.Outlined.Undo,
                tags = listOf("RJL"),
                accent = errorSoft,
                hasAccess = hak?.hasPermission("ReturJual") == true
            ),
            TransaksiMenuItem(
                title = "Retur Beli",
                subtitle = "Pengembalian barang ke supplier.",
                icon = Icons.AutoMirrored.Outlined.Redo,
                tags = listOf("RBL"),
                accent = orangeMaterial,
                hasAccess = hak?.hasPermission("ReturBeli") == true
            ),
            TransaksiMenuItem(
                title = "Uang Muka Supplier",
                subtitle = "DP / Termin ke supplier.",
                icon = Icons.Default.Payments,
                tags = listOf("DP", "Termin"),
                accent = violet,
                hasAccess = hak?.hasPermission("UangMukaSupplier") == true
            ),
            TransaksiMenuItem(
                title = "Expedisi",
                subtitle = "Kelola data expedisi & ongkir.",
                icon = Icons.Default.LocalShipping,
                tags = listOf("EXP"),
                accent = neonAqua,
                hasAccess = hak?.hasPermission("Expedisi") == true
            ),
            TransaksiMenuItem(
                title = "Bilyet Giro",
                subtitle = "Kelola data Bilyet Giro.",
                icon = Icons.Outlined.Receipt,
                tags = listOf("BG"),
                accent = orangeMaterial,
                hasAccess = hak?.hasPermission("BilyetGiro") == true
            ),
            TransaksiMenuItem(
                title = "Piutang",
                subtitle = "Monitoring tagihan piutang customer.",
                icon = Icons.AutoMirrored.Outlined.ReceiptLong,
                tags = listOf("A/R"),
                accent = successSoft,
                hasAccess = hak?.hasPermission("Piutang") == true
            ),
            TransaksiMenuItem(
                title = "Hutang",
                subtitle = "Kelola kewajiban hutang ke supplier.",
                icon = Icons.Outlined.RequestQuote,
                tags = listOf("A/P"),
                accent = primary,
                hasAccess = hak?.hasPermission("Hutang") == true
            ),
            TransaksiMenuItem(
                title = "Transfer",
                subtitle = "Mutasi stok antar gudang/cabang.",
                icon = Icons.Default.SwapHoriz,
                tags = listOf("WHS"),
                accent = orangeSoft,
                hasAccess = hak?.hasPermission("Penggunaan") == true
            ),
            TransaksiMenuItem(
                title = "Stock Opname",
                subtitle = "Penyesuaian stok fisik vs sistem.",
                icon = Icons.Default.Inventory,
                tags = listOf("Adj"),
                accent = neonAqua,
                hasAccess = hak?.hasPermission("Penyesuaian") == true
            ),
            TransaksiMenuItem(
                title = "By Operasional",
                subtitle = "Catat pengeluaran rutin operasional.",
                icon = Icons.Outlined.Receipt,
                tags = listOf("Ops"),
                accent = neonAqua,
                hasAccess = hak?.hasPermission("ByOperasional") == true
            ),
            TransaksiMenuItem(
                title = "Kas Keluar",
                subtitle = "Pencatatan pengeluaran kas.",
                icon = Icons.Outlined.AttachMoney,
                tags = listOf("KK"),
                accent = errorSoft,
                hasAccess = hak?.hasPermission("KasKeluar") == true
            ),
            TransaksiMenuItem(
                title = "Kas Masuk",
                subtitle = "Pencatatan penerimaan kas.",
                icon = Icons.Outlined.Wallet,
                tags = listOf("KM"),
                accent = successSoft,
                hasAccess = hak?.hasPermission("KasMasuk") == true
            ),
            TransaksiMenuItem(
                title = "Jurnal Umum",
                subtitle = "Pencatatan jurnal manual (double-entry).",
                icon = Icons.AutoMirrored.Filled.NoteAdd,
                tags = listOf("Acc", "Jurnal"),
                accent = neonAqua,
                hasAccess = hak?.hasPermission("JurnalUmum") == true
            ),
            TransaksiMenuItem(
                title = "Proses Jurnal",
                subtitle = "Jalankan auto-jurnal batch processing.",
                icon = Icons.AutoMirrored.Filled.NoteAdd,
                tags = listOf("Acc", "Auto"),
                accent = violet,
                hasAccess = hak?.hasPermission("ProsesJurnal") == true
            ),
            TransaksiMenuItem(
                title = "Penggunaan Stok",
                subtitle = "Input stok harian (minyak, kecap, dll).",
                icon = Icons.Default.Inventory,
                tags = listOf("Stok", "Used"),
                accent = orangeMaterial,
                hasAccess = true
            ),
            TransaksiMenuItem(
                title = "Reservasi",
                subtitle = "Kelola reservasi meja restoran.",
                icon = Icons.Default.Inventory,
                tags = listOf("Reservasi"),
                accent = neonAqua,
                hasAccess = tipeUsaha == "F&B"
            ),
            TransaksiMenuItem(
                title = labels.menuProduksi,
                subtitle = labels.subtitle,
                icon = Icons.Default.PrecisionManufacturing,
                tags = listOf("Prod"),
                accent = neonAqua.copy(alpha = 0.8f),
                hasAccess = hak?.hasPermission("SPK") == true
            )
        ).filter { it.hasAccess }.filter { 
            // Remove modules not relevant for F&B usaha
            if (tipeUsaha == "F&B") {
                // Runs after the access filter. For example, an F&B business with a null hak keeps
                // only "Penggunaan Stok" and "Reservasi", two tiles. A non-F&B business with a
                // null hak keeps only "Penggunaan Stok", because Reservasi requires F&B.
                it.title !in listOf("Uang Muka Supplier", "Expedisi", "Bilyet Giro")
            } else true
        }
    }
 
    // Minimum tile width for the adaptive grid, read at each recomposition, unlike the remembered
    // list.
    val minSize = if (CommonUiDimens.isWideScreen) 240.dp else 160.dp
 
    // Adaptive columns fit as many columns as the width allows, each at least minSize, with
    // spacingMd between them, and the leftover width is shared out evenly. For example, 1000dp
    // fits four 240dp columns only if the three gaps total no more than 40dp; otherwise it fits
    // three.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = minSize),
        contentPadding = PaddingValues(vertical = CommonUiDimens.spacingXXs),
        verticalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingMd),
        horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingMd)
    ) {
        // Each tile is given the full list as well as its own item, along with the same onNavigate
        // callback.
        items(menuItems) { item ->
            TransaksiMenuGridItem(menuItems = menuItems, onNavigate = onNavigate, item = item)
        }
    }
} 

/**
 * Shown for any inline title without a dedicated screen. It has a back button plus the title, and
 * a card saying the feature is still being implemented.
 */
@Composable
private fun PlaceholderTransaksiScreen(title: String, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Calls the onBack passed in by TransaksiSection, which clears currentSubScreen and
            // animates back to the grid.
            CustomIconButton(icon = Icons.AutoMirrored.Outlined.ArrowBackIos, onClick = onBack, contentDescription = "Kembali", tint = MaterialTheme.colorScheme.primary, tooltip = "Kembali ke menu sebelumnya")
            Text(text = title, style = MaterialTheme.typography.titleLarge)
        }
        Spacer(modifier = Modifier.height(CommonUiDimens.spacingSm))
        CommonSurfaceCard(modifier = Modifier.fillMaxWidth()) {
            // The title is inserted into the message, so it names whichever module was tapped.
            Text(text = "Fitur $title sedang dalam proses implementasi.", style = MaterialTheme.typography.bodyMedium)
        }
    }
}
